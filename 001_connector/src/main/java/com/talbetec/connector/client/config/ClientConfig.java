/*
 * Holds one connector's client settings as plain properties; ConfigLoader fills all of them except
 * userId and token, which it does not read. Formatters read these settings to choose JSON or XML,
 * to get the parameter and return algorithms, and to build a request's config block through
 * toConnectorConfig.
 */
package com.talbetec.connector.client.config;

import com.mobilecn.beans.AbstractBean;

import java.io.Serializable;

/**
 * client配置信息
 */
public class ClientConfig extends AbstractBean implements Serializable {

	private String type;

	private String method;

	/**
	 * Compared against "USER" and "SYSTEM" with case ignored; when left blank, toConnectorConfig
	 * infers it from the credentials.
	 */
	private String style;

	//client --> connector
	private String server;

	private String systemId;

	private String passport;

	private String description;

	/**
	 * "JSON" in any case selects JSON output; any other value, including null, means XML in
	 * toConnectorConfig.
	 */
	private String parameterFomatter;

	/**
	 * Passed to Encryptor.encrypt for outgoing parameters, while returnAlgorithm goes to
	 * Encryptor.decrypt for responses in XMLFormater.
	 */
	private String parameterAlgorithm;

	private String returnAlgorithm;

	/**
	 * userId and token are the USER-style credentials; systemId and passport are the SYSTEM pair.
	 */
	private String userId;

	private String token;

	/**
	 * Copies ten settings but not userId or token, so the copy has no USER credentials and
	 * toConnectorConfig on it can only infer SYSTEM.
	 */
	public ClientConfig copy() {
		ClientConfig config = new ClientConfig();

		config.setType(this.getType());
		config.setDescription(this.getDescription());
		config.setMethod(this.getMethod());
		config.setParameterAlgorithm(this.getParameterAlgorithm());
		config.setParameterFomatter(this.getParameterFomatter());
		config.setPassport(this.getPassport());
		config.setReturnAlgorithm(this.getReturnAlgorithm());
		config.setServer(this.getServer());
		config.setStyle(this.getStyle());
		config.setSystemId(this.getSystemId());

		return config;
	}

	public boolean isUserStyle() {

		String style = getStyle();

		if (style == null) {
			return false;
		}

		// Surrounding spaces are ignored, so " user " counts as USER.
		return "USER".equalsIgnoreCase(style.trim());
	}

	public boolean isJsonFormat() {
		String format = getParameterFomatter();
		if (format == null) {
			return false;
		}
		return "JSON".equalsIgnoreCase(format);
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParameterFomatter() {
		return parameterFomatter;
	}

	public void setParameterFomatter(String parameterFomatter) {
		this.parameterFomatter = parameterFomatter;
	}

	public String getParameterAlgorithm() {
		return parameterAlgorithm;
	}

	public void setParameterAlgorithm(String parameterAlgorithm) {
		this.parameterAlgorithm = parameterAlgorithm;
	}

	public String getReturnAlgorithm() {
		return returnAlgorithm;
	}

	public void setReturnAlgorithm(String returnAlgorithm) {
		this.returnAlgorithm = returnAlgorithm;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Returns a config fragment in JSON or XML, chosen by the formatter, or "" when no style can
	 * be settled. Each credential and the style are trimmed first, with null turned into "".
	 */
	public String toConnectorConfig() {
		String style = getStyle();
		style = style == null ? "" : style.trim();

		String userId = getUserId();
		userId = userId == null ? "" : userId.trim();

		String token = getToken();
		token = token == null ? "" : token.trim();

		String systemId = getSystemId();
		systemId = systemId == null ? "" : systemId.trim();

		String passport = getPassport();
		passport = passport == null ? "" : passport.trim();

		// An explicit style wins. Otherwise USER is inferred when userId and token are both set,
		// and SYSTEM only when that fails and systemId and passport are both set. E.g. style null,
		// userId "u1", token "t1" gives USER with passport_id u1 and passport t1.
		if ("".equals(style) && !("".equals(userId)) && !"".equals(token)) {
			style = "USER";
		}
		if ("".equals(style) && !("".equals(systemId)) && !"".equals(passport)) {
			style = "SYSTEM";
		}

		if ("".equals(style)) {
			return "";
		}
		// Only "JSON" after trimming selects the JSON branch; null and every other value fall
		// through to XML.
		String formatter = getParameterFomatter() == null ? "XML" : getParameterFomatter();

		StringBuffer buffer = new StringBuffer();
		if ("JSON".equalsIgnoreCase(formatter.trim())) {

			// The JSON form is a "config" member with no outer braces, so it only parses once
			// placed inside an enclosing object.
			buffer.append("\n\t").append("\"config\":{");

			buffer.append("\n\t\t").append("\"style\":\"").append(style).append("\",");

			if ("USER".equalsIgnoreCase(style)) {
				buffer.append("\n\t\t").append("\"passport_id\":\"").append(userId).append("\",");
				buffer.append("\n\t\t").append("\"passport\":\"").append(token).append("\",");
			}

			if ("SYSTEM".equalsIgnoreCase(style)) {
				buffer.append("\n\t\t").append("\"passport_id\":\"").append(systemId).append("\",");
				buffer.append("\n\t\t").append("\"passport\":\"").append(passport).append("\",");
			}

			// A style other than USER or SYSTEM writes no passport fields. A null algorithm or
			// formatter is appended by StringBuffer as the text "null".
			buffer.append("\n\t\t").append("\"return_algorithm\":\"").append(getReturnAlgorithm()).append("\",");
			buffer.append("\n\t\t").append("\"param_algorithm\":\"").append(getParameterAlgorithm()).append("\",");
			buffer.append("\n\t\t").append("\"parameter_fomatter\":\"").append(getParameterFomatter()).append("\"");

			buffer.append("\n\t").append("}");

		} else {

			buffer.append("\n\t").append("<config>");

			buffer.append("\n\t\t").append("<style>").append("<![CDATA[").append(style).append("]]>").append("</style>");

			if ("USER".equalsIgnoreCase(style)) {
				buffer.append("\n\t\t").append("<passport_id>").append("<![CDATA[").append(userId).append("]]>").append("</passport_id>");

				buffer.append("\n\t\t").append("<passport>").append("<![CDATA[").append(token).append("]]>").append("</passport>");
			}

			if ("SYSTEM".equalsIgnoreCase(style)) {
				buffer.append("\n\t\t").append("<passport_id>").append("<![CDATA[").append(systemId).append("]]>").append("</passport_id>");

				buffer.append("\n\t\t").append("<passport>").append("<![CDATA[").append(passport).append("]]>").append("</passport>");
			}

			buffer.append("\n\t\t").append("<return_algorithm>").append("<![CDATA[").append(getReturnAlgorithm()).append("]]>")
					.append("</return_algorithm>");

			buffer.append("\n\t\t").append("<param_algorithm>").append("<![CDATA[").append(getParameterAlgorithm()).append("]]>")
					.append("</param_algorithm>");

			buffer.append("\n\t\t").append("<parameter_fomatter>").append("<![CDATA[").append(getParameterFomatter()).append("]]>")
					.append("</parameter_fomatter>");

			buffer.append("\n\t").append("</config>");
		}

		return buffer.toString();
	}

	public static void main(String[] args) {
	}
}
