package org.briratix.Message.email;

import java.util.Map;

/**
 * One SMTP sending account: server host and port (0 = the default port), the user name (also the
 * From address), its password, whether to use SSL, and extra smtp properties.
 */
public class MailUsers {

	private String host;
	private int port;
	private String username;
	private String password;
	private boolean SSL;
	private Map<MailSmtpProps, Object> propertiesAdd;

	public MailUsers(String host, int port, String username, String password, boolean SSL) {
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
		this.SSL = SSL;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public boolean isSSL() {
		return SSL;
	}

	public Map<MailSmtpProps, Object> getPropertiesAdd() {
		return propertiesAdd;
	}

	public void setPropertiesAdd(Map<MailSmtpProps, Object> propertiesAdd) {
		this.propertiesAdd = propertiesAdd;
	}
}
