/*
 * Stand-in for the outside mydbc library (com.mobilecn.mydbc), which no registry serves: runs an
 * operation's SQL over JDBC against the database that the operations files name.
 */
package com.mobilecn.mydbc.database;

import com.mobilecn.mydbc.bean.OperationBean;
import com.mobilecn.mydbc.bean.ResultBean;
import com.mobilecn.mydbc.bean.SqlBean;
import com.mobilecn.mydbc.repository.OperationConfigRepository;
import com.mobilecn.utils.FileUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBTool {

	private static final Pattern PLACEHOLDER = Pattern.compile("#(\\w+)#");

	private static boolean scriptsRun = false;

	/**
	 * Runs each SQL entry in order, binding #name# placeholders from the parameters (the first of
	 * a String[]). A query keeps its rows under the entry's name, as ResultBean.Rows or, when
	 * isMapResult, as Maps; an update keeps its count. An SQL error ends the run unsuccessful.
	 */
	public ResultBean execute(OperationBean operationBean, Map parametersMap, boolean isMapResult) {
		ResultBean resultBean = new ResultBean();
		if (operationBean == null) {
			resultBean.setSuccess(false);
			return resultBean;
		}
		try (Connection connection = getConnection()) {
			for (SqlBean sqlBean : operationBean.getSqlBeanList()) {
				String sql = sqlBean.getSql();
				if (sql == null || "".equals(sql.trim())) {
					continue;
				}
				List<String> names = new ArrayList<String>();
				Matcher matcher = PLACEHOLDER.matcher(sql);
				while (matcher.find()) {
					names.add(matcher.group(1));
				}
				try (PreparedStatement statement = connection.prepareStatement(matcher.replaceAll("?"))) {
					for (int i = 0; i < names.size(); i++) {
						statement.setObject(i + 1, getParameter(parametersMap, names.get(i)));
					}
					Object result = statement.execute() ? readRows(statement.getResultSet(), isMapResult)
							: Integer.valueOf(statement.getUpdateCount());
					if (sqlBean.getName() != null) {
						resultBean.setResult(sqlBean.getName(), result);
					}
				}
			}
		} catch (SQLException e) {
			System.out.println("DBTool: " + e);
			resultBean.setSuccess(false);
		}
		return resultBean;
	}

	private static Object getParameter(Map parametersMap, String name) {
		Object value = parametersMap == null ? null : parametersMap.get(name);
		if (value instanceof String[]) {
			String[] values = (String[]) value;
			return values.length == 0 ? null : values[0];
		}
		return value;
	}

	private static List readRows(ResultSet resultSet, boolean isMapResult) throws SQLException {
		List rows = new ArrayList();
		ResultSetMetaData meta = resultSet.getMetaData();
		while (resultSet.next()) {
			ResultBean.Row row = new ResultBean.Row();
			Map<String, Object> columns = isMapResult ? new LinkedHashMap<String, Object>() : row.getProperties();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				columns.put(meta.getColumnLabel(i).toLowerCase(), resultSet.getObject(i));
			}
			rows.add(isMapResult ? columns : row);
		}
		return rows;
	}

	/** A connection to the named database; its scripts run into it on the first call. */
	private static synchronized Connection getConnection() throws SQLException {
		try {
			if (OperationConfigRepository.getDriver() != null) {
				Class.forName(OperationConfigRepository.getDriver());
			}
		} catch (ClassNotFoundException e) {
			throw new SQLException(e);
		}
		Connection connection = DriverManager.getConnection(OperationConfigRepository.getUrl());
		if (!scriptsRun) {
			scriptsRun = true;
			try (Statement statement = connection.createStatement()) {
				for (String script : OperationConfigRepository.getScripts()) {
					String text = FileUtil.readFile(FileUtil.getFilePath(script));
					for (String sql : text == null ? new String[0] : text.split(";")) {
						if (!"".equals(sql.trim())) {
							statement.execute(sql);
						}
					}
				}
			}
		}
		return connection;
	}
}
