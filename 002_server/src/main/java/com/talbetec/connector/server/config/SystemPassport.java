/*
 * Holds one system's id, the passport that goes with it and a description, as a serializable
 * AbstractBean with plain getters and setters.
 */
package com.talbetec.connector.server.config;

import com.mobilecn.beans.AbstractBean;

import java.io.Serializable;

public class SystemPassport extends AbstractBean implements Serializable{
	private String systemId;
	private String passport;
	private String description;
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
}
