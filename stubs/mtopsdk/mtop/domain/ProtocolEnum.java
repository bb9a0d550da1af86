// Stand-in for the mtop network SDK, which no registry serves: the protocol a request asks for. The
// stand-in sends with the scheme of its base URL setting (mtop.baseUrl), so this changes nothing.
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTP, HTTPSECURE
}
