/*
 * Stand-in for the outside mydbc library (com.mobilecn.mydbc), which no registry serves: one SQL
 * entry of an operation and how its result is cached and published.
 */
package com.mobilecn.mydbc.bean;

public class SqlBean {

	private String name;
	private String sql;
	private String cacheName;
	private String cacheScope;
	private String cacheType;
	private boolean publish;
	private String publishProperties;
	private String holdProperties;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The SQL text, with #name# placeholders for parameters; blank for an entry that only publishes. */
	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getCacheName() {
		return cacheName;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	public String getCacheScope() {
		return cacheScope;
	}

	public void setCacheScope(String cacheScope) {
		this.cacheScope = cacheScope;
	}

	public String getCacheType() {
		return cacheType;
	}

	public void setCacheType(String cacheType) {
		this.cacheType = cacheType;
	}

	public boolean isPublish() {
		return publish;
	}

	public void setPublish(boolean publish) {
		this.publish = publish;
	}

	public String getPublishProperties() {
		return publishProperties;
	}

	public void setPublishProperties(String publishProperties) {
		this.publishProperties = publishProperties;
	}

	public String getHoldProperties() {
		return holdProperties;
	}

	public void setHoldProperties(String holdProperties) {
		this.holdProperties = holdProperties;
	}
}
