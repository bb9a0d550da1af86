// Stand-in for the mtop network SDK, which no registry serves: the base of a response class, bound from
// the answer's JSON by MtopConvert.jsonToOutputDO; the answer's "data" object binds to its data.
package mtopsdk.mtop.domain;

public abstract class BaseOutDo implements IMTOPDataObject {

    public abstract Object getData();
}
