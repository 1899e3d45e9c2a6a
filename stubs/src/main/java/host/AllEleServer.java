// Stand-in for the all-electronic invoice service: an HTTP server on 127.0.0.1 that answers red confirmation bill
// head queries from the "bills" of a JSON file, page by page. Usage: <port> <file.json>
package host;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

public class AllEleServer {

    public static void main(String[] args) throws IOException {
        System.out.println("listening on " + start(Integer.parseInt(args[0]), args[1]).getAddress());
    }

    public static HttpServer start(int port, String path) throws IOException {
        JSONArray bills = JSON.parseObject(Files.readString(Path.of(path))).getJSONArray("bills");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            JSONObject query = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            System.err.println("AllEleServer " + exchange.getRequestURI() + " " + query);
            // The side that the request sets is this organization; otherSideTaxNo, when set, is the counterpart.
            String self = query.getString("buyerTaxNo") != null ? "buyerTaxNo" : "salerTaxNo";
            String other = self.equals("buyerTaxNo") ? "salerTaxNo" : "buyerTaxNo";
            List<Object> found = bills.stream().filter(o -> {
                JSONObject bill = (JSONObject) o;
                String date = bill.getString("applyDate");
                return bill.getString(self).equals(query.getString(self))
                        && (query.getString("otherSideTaxNo") == null || query.getString("otherSideTaxNo").equals(bill.getString(other)))
                        && date.compareTo(query.getString("startDate")) >= 0 && date.compareTo(query.getString("endDate")) <= 0;
            }).toList();
            int page = query.getIntValue("page");
            int pageSize = query.getIntValue("pageSize");
            JSONObject answer = new JSONObject();
            answer.put("success", true);
            answer.put("totalElement", found.size());
            answer.put("data", found.subList(Math.min(found.size(), (page - 1) * pageSize), Math.min(found.size(), page * pageSize)));
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
