// Stand-in for the mtop network SDK, which no registry serves: marks a request or response data class.
// A request class names its API in fields API_NAME and VERSION (NEED_ECODE and NEED_SESSION optional);
// its other fields are the request's data (see mtopsdk.mtop.util.MtopConvert).
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
