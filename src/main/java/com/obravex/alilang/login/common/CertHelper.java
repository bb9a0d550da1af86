/*
 * Contract for the current session certificate: build a system install intent, load it as a
 * KeyStore, read its password, download a fresh one, and get the SSLContext built from it.
 */
package com.obravex.alilang.login.common;

import android.content.Intent;

import com.obravex.alilang.login.mvp.interactor.UseCase;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;

/**
 * 用于操作证书，包括安装、下载、获取证书等
 * 供内部使用
 */
public interface CertHelper {
    /**
     * 获取用于启动证书安装的Intent，调用方通过startActivity启动，以安装证书。
     */
    Intent getInstallIntent();

    /**
     * 获取当前保存的证书的 KeyStore
     *
     * @return 当前保存的证书的 KeyStore
     */
    KeyStore getKeyStore();

    /**
     * 下载新证书
     */
    void download(UseCase.Callback<Void, Void> callback);

    /**
     * 获取证书密码
     */
    String getPassword();

    SSLContext getSslContext();
}
