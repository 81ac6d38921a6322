/*
 * Callback contract through which a data request delivers its loaded result object.
 */
package com.evdatix.zhufenshenqi.mvp.modle;

public interface IDataRequestListener {

	void loadSuccess(Object object);
}
