// Stand-in for the ad config server, which can't be reached here. GET /game/api/getadinfo answers
// the JSON file <Projectid>.json of the given folder; any other path answers the file of that name
// in the folder (the banner image); 404 where there is none. It listens on this machine only.
// Run: java stubs/server/configserver/ConfigServer.java 8080 stubs/config
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
   public static void main(String[] args) throws IOException {
      start(Integer.parseInt(args[0]), Paths.get(args[1]));
   }

   public static HttpServer start(int port, Path folder) throws IOException {
      HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/", exchange -> answer(exchange, folder));
      server.start();
      return server;
   }

   private static void answer(HttpExchange exchange, Path folder) throws IOException {
      String path = exchange.getRequestURI().getPath();
      String name = path.substring(path.lastIndexOf('/') + 1);
      if(path.equals("/game/api/getadinfo")) {
         name = projectId(exchange.getRequestURI().getRawQuery()) + ".json";
      }

      Path file = folder.resolve(name);
      if(!Files.isRegularFile(file)) {
         exchange.sendResponseHeaders(404, -1);
      } else {
         byte[] body = Files.readAllBytes(file);
         exchange.sendResponseHeaders(200, body.length);
         try(OutputStream out = exchange.getResponseBody()) {
            out.write(body);
         }
      }

      exchange.close();
   }

   private static String projectId(String query) {
      for(String pair : (query == null ? "" : query).split("&")) {
         if(pair.startsWith("Projectid=")) {
            return URLDecoder.decode(pair.substring("Projectid=".length()), StandardCharsets.UTF_8);
         }
      }

      return "";
   }
}
