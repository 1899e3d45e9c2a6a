// Base of the requests to the all-electronic invoice service: the path that a request is sent to.
package kd.imc.bdm.common.dto.allele;

public class AllEleRequestDTO {

    private String request_path;

    public String getRequest_path() {
        return request_path;
    }

    public void setRequest_path(String request_path) {
        this.request_path = request_path;
    }
}
