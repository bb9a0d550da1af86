// Stand-in for the mtop network SDK, which no registry serves: the HTTP method of a request.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}
