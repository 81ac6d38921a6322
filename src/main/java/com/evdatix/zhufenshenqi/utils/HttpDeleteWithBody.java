/*
 * Gives an Apache HttpClient DELETE request that can carry an entity, built from a URI string.
 */
package com.evdatix.zhufenshenqi.utils;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * 可以带请求体的DELETE请求（HttpDelete不能setEntity）
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

	public HttpDeleteWithBody(String uri) {
		super();
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		// The client writes this name on the request line, so the request goes out as DELETE while
		// the base class still allows setEntity.
		return "DELETE";
	}
}
