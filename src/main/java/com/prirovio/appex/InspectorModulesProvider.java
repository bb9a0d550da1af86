/*
 * Supplies Devtools domain modules; AppEx calls get() once per socket handler.
 */
package com.prirovio.appex;

import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;

public interface InspectorModulesProvider {
    Iterable<ChromeDevtoolsDomain> get();
}
