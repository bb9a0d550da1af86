/*
 * Serializable task descriptor returned by AccessBiz.prepareSherlockTask, made of source code,
 * task type and task id strings.
 */
package access.sdk.pojo;

import java.io.Serializable;

public class PrepareTask implements Serializable {
    public String srcCode;
    public String taskType;
    public String taskId;

}
