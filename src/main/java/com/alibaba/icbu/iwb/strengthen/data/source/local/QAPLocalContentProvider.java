package com.alibaba.icbu.iwb.strengthen.data.source.local;

/**
 * The app's provider of the plugin, page and capability tables (declared in the manifest under
 * the qap__authority string); it needs nothing more at start.
 */
public class QAPLocalContentProvider extends QAPContentProvider {

    @Override
    protected void init() {
    }
}
