// Client of the all-electronic invoice service: POSTs a request as JSON and parses the page that it answers.
package kd.imc.bdm.common.helper;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.imc.bdm.common.dto.allele.AllEleRequestDTO;
import kd.imc.bdm.common.dto.allele.AllEleResponseListDTO;
import kd.imc.bdm.common.util.ImcConfigUtil;

public class AllEleServiceHelper {

    /**
     * HttpClient instances are immutable and can send many requests, so one client serves every
     * call.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    public static <T> AllEleResponseListDTO<T> doPostList(String taxNo, AllEleRequestDTO request, Class<T> type) {
        // The base url is the bdm_config setting in group allele under key url.
        return postList(ImcConfigUtil.getValue("allele", "url"), taxNo, request, type);
    }

    /**
     * Sends the request to the service at url plus the request's path.
     */
    public static <T> AllEleResponseListDTO<T> postList(String url, String taxNo, AllEleRequestDTO request, Class<T> type) {
        // The tax number travels as a header. The whole request DTO, request_path included,
        // becomes the JSON body. The target is the url directly followed by request_path.
        HttpRequest httpRequest = HttpRequest.newBuilder(URI.create(url + request.getRequest_path()))
                .header("Content-Type", "application/json").header("taxNo", taxNo)
                .POST(HttpRequest.BodyPublishers.ofString(JSON.toJSONString(request))).build();
        try {
            String body = CLIENT.send(httpRequest, HttpResponse.BodyHandlers.ofString()).body();
            // The anonymous TypeReference subclass, built with type as its argument, lets fastjson
            // resolve T, so the rows in data are parsed into type.
            return JSON.parseObject(body, new TypeReference<AllEleResponseListDTO<T>>(type) {});
        } catch (IOException | InterruptedException e) {
            // Network failures and interruption become a KDBizException whose localized message
            // includes the exception's text. Parse errors thrown by fastjson are not caught here
            // and propagate unchanged.
            throw new KDBizException(String.format(ResManager.loadKDString("数电服务请求失败：%s","AllEleServiceHelper_0","imc-bdm-common"), e));
        }
    }
}
