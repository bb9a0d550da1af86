// Stand-in for the file uploader SDK, which no registry serves: which upload environment is in use.
package com.uploader.export;

public interface IUploaderEnvironment {
    int getEnvironment();
}
