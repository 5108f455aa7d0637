/*
 * Sends requests built by the client's ParamFormatter straight to ConnectorServerService.execute,
 * with no transport, and parses the replies with the same formatter. request turns each Object[]
 * (operation name, then "name=value" strings) into the operation and parameter lists that
 * marshalParams takes. call runs the request and fills OperationResultBeans through parseResult.
 * rows, single and column then pull values out of those results. The tests cover XML and JSON
 * replies, passport and token checks, paging, conversion to beans, batches, escaping and cached
 * values.
 */
package com.talbetec.connector.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobilecn.beans.AbstractBean;
import com.mobilecn.mydbc.repository.OperationConfigRepository;
import com.talbetec.connector.client.ConnectorClientSevice;
import com.talbetec.connector.client.OperationResultBean;
import com.talbetec.connector.client.config.ClientConfig;
import com.talbetec.connector.server.business.ConnectorServerExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import tools.tool;

/** Requests made by the client's formatters, run through ConnectorServerService.execute. */
public class ConnectorServerServiceTest {

	/**
	 * USER style carries a user id and token; any other style carries a system id and passport.
	 * Both the parameter and the return algorithm are set to "1100".
	 */
	static ClientConfig config(String style, String passportId, String passport, String formatter) {
		ClientConfig config = new ClientConfig();
		config.setStyle(style);
		if ("USER".equals(style)) {
			config.setUserId(passportId);
			config.setToken(passport);
		} else {
			config.setSystemId(passportId);
			config.setPassport(passport);
		}
		config.setParameterFomatter(formatter);
		config.setParameterAlgorithm("1100");
		config.setReturnAlgorithm("1100");
		return config;
	}

	/**
	 * Uses the "console" system with its passport, the config that every test expecting success
	 * relies on.
	 */
	static ClientConfig console(String formatter) {
		return config("SYSTEM", "console", "console-passport", formatter);
	}

	/** The request that the client's formatter makes of operations, each with "name=value" parameters. */
	static String request(ClientConfig config, Object[]... operations) {
		List<String> operationList = new ArrayList<String>();
		List<Map<String, List<String>>> paramsList = new ArrayList<Map<String, List<String>>>();
		for (Object[] operation : operations) {
			operationList.add((String) operation[0]);
			Map<String, List<String>> params = new HashMap<String, List<String>>();
			for (int i = 1; i < operation.length; i++) {
				// The split limit of 2 keeps any later '=' in the value, so "a=b=c" gives name "a"
				// and value "b=c". Each string must contain '=', since pair[1] is read.
				String[] pair = ((String) operation[i]).split("=", 2);
				// Repeated names collect into one list in order, so "userId=1" and "userId=29052"
				// give userId -> [1, 29052].
				params.computeIfAbsent(pair[0], k -> new ArrayList<String>()).add(pair[1]);
			}
			paramsList.add(params);
		}
		return com.talbetec.connector.client.ParamFormatter.getInstance(config).marshalParams(operationList, paramsList);
	}

	/** Sends the operations and parses the reply. */
	static List<OperationResultBean> call(ClientConfig config, Object[]... operations) {
		// The reply is parsed with the same config, so formatter and return algorithm match those
		// of the request.
		String reply = new ConnectorServerService().execute(request(config, operations));
		List<OperationResultBean> results = new ArrayList<OperationResultBean>();
		com.talbetec.connector.client.ParamFormatter.getInstance(config).parseResult(reply, results);
		return results;
	}

	static List<Map<String, String>> rows(OperationResultBean result, String name) {
		// Each name in the result map holds a list of rows, each row a map from column to value.
		return (List<Map<String, String>>) result.getResultMap().get(name);
	}

	static String single(OperationResultBean result, String name) {
		// A single value is the first row of the list with this name, read at the column of the
		// same name, e.g. single_value -> single_value.
		return rows(result, name).get(0).get(name);
	}

	static List<String> column(List<Map<String, String>> rows, String name) {
		List<String> values = new ArrayList<String>();
		for (Map<String, String> row : rows) {
			values.add(row.get(name));
		}
		return values;
	}

	@Test
	public void testSelectInfoReturnsRowsAndSingleValue() {
		List<OperationResultBean> results = call(console("XML"),
				new Object[] { "testSelectInfo", "userId=1", "userName=name3", "userId=29052", "userName=name2" });
		// Despite two values each for userId and userName, the reply holds one result with five
		// user_info rows in id order, plus single_value and total_count.
		assertEquals(1, results.size());
		OperationResultBean result = results.get(0);
		assertEquals("1", result.getOperationStatus());
		assertEquals(Arrays.asList("1", "2", "3", "4", "5"), column(rows(result, "user_info"), "user_id"));
		assertEquals("name1", rows(result, "user_info").get(0).get("user_name"));
		assertEquals("13500000000", single(result, "single_value"));
		assertEquals("5", single(result, "total_count"));
	}

	@Test
	public void wrongPassportIsRefused() {
		// A wrong passport and an unknown system id both give a reply from which parseResult gets
		// no results.
		assertEquals(0, call(config("SYSTEM", "console", "wrong", "XML"), new Object[] { "testSelectInfo" }).size());
		assertEquals(0, call(config("SYSTEM", "nobody", "console-passport", "XML"), new Object[] { "testSelectInfo" }).size());
	}

	@Test
	public void userStyleChecksTheTokenThroughTokenBusiness() {
		// In USER style, "token-of-user-1" is accepted for user 1, while user 2's token for user 1
		// gives no results.
		List<OperationResultBean> results = call(config("USER", "1", "token-of-user-1", "XML"), new Object[] { "testSelectInfo" });
		assertEquals("1", results.get(0).getOperationStatus());
		assertEquals(0, call(config("USER", "1", "token-of-user-2", "XML"), new Object[] { "testSelectInfo" }).size());
	}

	public static class UserInfo {
		/**
		 * userId is an int, so changeListMap2ListBean must turn the string column "2" into the
		 * number 2.
		 */
		private int userId;
		private String userName;

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}

	@Test
	public void rowsBecomeBeans() throws Exception {
		List rows = rows(call(console("XML"), new Object[] { "testSelectInfo" }).get(0), "user_info");
		// The user_id and user_name columns fill userId and userName of the class named here.
		List<UserInfo> beans = (List<UserInfo>) new ConnectorClientSevice("console").changeListMap2ListBean(rows, UserInfo.class.getName());
		assertEquals(5, beans.size());
		assertEquals(2, beans.get(1).getUserId());
		assertEquals("name2", beans.get(1).getUserName());
	}

	@Test
	public void operationWithoutBusinessClassRunsOnConnectorServerExecutor() {
		// testViewInfo reads back the row that testAddInfo wrote. Each add in this class uses its
		// own infoId (2, 3, 4, 5).
		assertEquals("1", call(console("XML"), new Object[] { "testAddInfo", "infoId=2", "infoName=second" }).get(0).getOperationStatus());
		OperationResultBean view = call(console("XML"), new Object[] { "testViewInfo", "infoId=2" }).get(0);
		assertEquals("second", rows(view, "test_info").get(0).get("info_name"));
	}

	@Test
	public void listReadsThePageFromTheRequest() {
		// Page 2 at two rows per page gives rows 3 and 4, while total_count still counts all five
		// rows.
		OperationResultBean result = call(console("XML"), new Object[] { "testSelectInfo", "curpage=2", "perPageCount=2" }).get(0);
		assertEquals(Arrays.asList("3", "4"), column(rows(result, "user_info"), "user_id"));
		assertEquals("5", single(result, "total_count"));
	}

	@Test
	public void viewReadsIsModifyFromTheRequest() {
		// view is called directly on an executor, with String[] values under underscore names;
		// is_modify "true" makes it return "modifyPage".
		ConnectorServerExecutor executor = new ConnectorServerExecutor();
		executor.setOperationBean(OperationConfigRepository.getOperationConfig("testViewInfo"));
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("info_id", new String[] { "1" });
		parameters.put("is_modify", new String[] { "true" });
		executor.setParametersMap(parameters);
		assertEquals("modifyPage", executor.view());
	}

	@Test
	public void jsonReplyToABatchIsParsed() {
		List<OperationResultBean> results = call(console("JSON"),
				new Object[] { "testViewInfo", "infoId=1" }, new Object[] { "testAddInfo", "infoId=3", "infoName=third" });
		assertEquals(2, results.size());
		assertEquals("first", rows(results.get(0), "test_info").get(0).get("info_name"));
		assertEquals("1", results.get(1).getOperationStatus());
		assertFalse(results.get(1).getResultMap().containsKey("test_info"));
	}

	@Test
	public void jsonReplyCarriesTheSameRowsAsXml() {
		OperationResultBean json = call(console("JSON"), new Object[] { "testSelectInfo" }).get(0);
		OperationResultBean xml = call(console("XML"), new Object[] { "testSelectInfo" }).get(0);
		// The two configs differ only in formatter, and the row maps from JSON and XML must be
		// equal.
		assertEquals(rows(xml, "user_info"), rows(json, "user_info"));
		assertEquals("13500000000", single(json, "single_value"));
	}

	@Test
	public void jsonReplyToAnUnknownOperationSaysItFailed() {
		OperationResultBean result = call(console("JSON"), new Object[] { "noSuchOperation" }).get(0);
		// An unknown operation still yields one result, with status "-1" and response code "100".
		assertEquals("-1", result.getOperationStatus());
		assertEquals("100", result.getResponseCode());
	}

	@Test
	public void batchReplyHoldsTheResultsOfEveryOperation() {
		List<OperationResultBean> results = call(console("XML"), new Object[] { "testSelectInfo" }, new Object[] { "testViewInfo", "infoId=1" });
		assertEquals(5, rows(results.get(0), "user_info").size());
		assertEquals("first", rows(results.get(1), "test_info").get(0).get("info_name"));
	}

	@Test
	public void operationWhoseInvokeMethodIsMissingFails() {
		// testMissingMethod names an invoke method the executor lacks, and the result reports
		// "-1".
		assertEquals("-1", call(console("XML"), new Object[] { "testMissingMethod" }).get(0).getOperationStatus());
	}

	@Test
	public void parameterValuesArriveWhole() {
		ClientConfig plain = console("XML");
		// "a]]>b" holds the end marker of an XML CDATA section, and the quoted string holds a
		// quote and a backslash; each must come back whole through request and reply.
		plain.setParameterAlgorithm("0");
		assertEquals("1", call(plain, new Object[] { "testAddInfo", "infoId=4", "infoName=a]]>b" }).get(0).getOperationStatus());
		assertEquals("a]]>b", rows(call(console("XML"), new Object[] { "testViewInfo", "infoId=4" }).get(0), "test_info").get(0).get("info_name"));
		String quoted = "say \"hi\", \\o/";
		assertEquals("1", call(console("JSON"), new Object[] { "testAddInfo", "infoId=5", "infoName=" + quoted }).get(0).getOperationStatus());
		assertEquals(quoted, rows(call(console("JSON"), new Object[] { "testViewInfo", "infoId=5" }).get(0), "test_info").get(0).get("info_name"));
	}

	public static class Person extends AbstractBean {
		/**
		 * The getter returns a fixed value, so each Person is written with user_name "name1".
		 */
		public String getUserName() {
			return "name1";
		}
	}

	/** Caches a map of beans under two names and an array, as a hook may. */
	public static class CachingExecutor extends ConnectorServerExecutor {
		/**
		 * Caches the same map under "people" and "person", and a String[] under "codes"; the null
		 * return is the hook's forward.
		 */
		public String cacheValues() {
			Map<String, Object> people = new HashMap<String, Object>();
			people.put("first", new Person());
			setCache("people", people);
			setCache("person", people);
			setCache("codes", new String[] { "a", "b" });
			return null;
		}
	}

	@Test
	public void beansInACachedMapAreWrittenAsBeans() {
		// Decoding the raw reply with tool.base64Decode gives the XML text, which is checked
		// without parseResult.
		String reply = tool.base64Decode(new ConnectorServerService().execute(request(console("XML"), new Object[] { "testCachedValues" })));
		String property = "<property name=\"user_name\"><![CDATA[name1]]></property>";
		// A split limit of -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of occurrences; two occurrences give three pieces. The one Person must be written
		// once under each of its two cache names.
		assertEquals(2, reply.split(java.util.regex.Pattern.quote(property), -1).length - 1);
	}

	@Test
	public void jsonReplyCarriesCachedArrays() {
		OperationResultBean result = call(console("JSON"), new Object[] { "testCachedValues" }).get(0);
		// Each array element becomes a row whose only column bears the cache name.
		assertEquals(Arrays.asList("a", "b"), column(rows(result, "codes"), "codes"));
	}
}
