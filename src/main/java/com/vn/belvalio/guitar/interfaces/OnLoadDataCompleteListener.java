package com.vn.belvalio.guitar.interfaces;

import com.vn.belvalio.guitar.models.RequestServer;

/**
 * Receivers compare idRequest to tell which request finished, and cast data themselves.
 */
public interface OnLoadDataCompleteListener {
    void onLoadDataComplete(int idLoad, RequestServer.Path idRequest, Object data);
}
