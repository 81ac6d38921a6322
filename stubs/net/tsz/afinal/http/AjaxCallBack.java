/*
 * Stand-in for the afinal library's request callback (see FinalHttp): callers override onSuccess,
 * which receives the body text, and onFailure.
 */
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
