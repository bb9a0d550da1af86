// Stand-in for the mtop network SDK, which no registry serves: the server environment. The stand-in sends
// every environment to its one base URL setting (mtop.baseUrl) and names the environment in a header.
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE, PREPARE, TEST
}
