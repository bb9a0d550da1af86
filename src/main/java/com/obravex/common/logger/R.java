package com.obravex.common.logger;

public final class R {
}
