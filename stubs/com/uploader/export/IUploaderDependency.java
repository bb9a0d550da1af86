// Stand-in for the file uploader SDK, which no registry serves: what the uploader gets from the app.
package com.uploader.export;

public interface IUploaderDependency {
    IUploaderEnvironment getEnvironment();
}
