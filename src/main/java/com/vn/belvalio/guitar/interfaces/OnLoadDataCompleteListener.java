package com.vn.belvalio.guitar.interfaces;

import com.vn.belvalio.guitar.models.RequestServer;

/**
 * Receivers compare path to tell which request finished, and cast data themselves.
 */
public interface OnLoadDataCompleteListener {
    void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data);
}
