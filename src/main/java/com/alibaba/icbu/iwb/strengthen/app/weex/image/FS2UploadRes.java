/*
 * Declares an empty class that has no fields, constructors or methods.
 */
package com.alibaba.icbu.iwb.strengthen.app.weex.image;

public class FS2UploadRes {
}
