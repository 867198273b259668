/*
 * A plain mutable holder for one network test entry. The init callback delivers a list of these.
 */
package com.garretix.sdk;

public class QCNetTestItem {
	public String netIp;
	public int netPort;
	public String netISP;
	public String netSection;
	public String secISP;
}
