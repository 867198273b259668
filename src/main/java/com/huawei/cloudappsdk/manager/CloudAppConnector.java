/*
 * Holds the connection parameters for one cloud app launch as plain mutable strings and does no
 * validation. CloudAppManager.startCloudApp fills every field after its own checks.
 * CloudAppSurfaceProvider.startApp then copies each field into an Intent extra for the launched
 * activity.
 */
package com.huawei.cloudappsdk.manager;

/**
 * @Description: connector of cloudApp
 */
public class CloudAppConnector {
	private String token;
	private String ticket;
	private String accessIp;
	private String accessPort;
	private String packageName;
	private String launcherActivityName;
	/**
	 * CloudAppManager stores a value here only when it is exactly 32 characters long.
	 */
	private String sessionId;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getAccessIp() {
		return accessIp;
	}

	public void setAccessIp(String accessIp) {
		this.accessIp = accessIp;
	}

	public String getAccessPort() {
		return accessPort;
	}

	public void setAccessPort(String accessPort) {
		this.accessPort = accessPort;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLauncherActivityName() {
		return launcherActivityName;
	}

	public void setLauncherActivityName(String launcherActivityName) {
		this.launcherActivityName = launcherActivityName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
