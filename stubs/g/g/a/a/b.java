// Stands in for g.g.a.a.b, the obfuscated entry class of an OkHttp helper library: d() starts a GET,
// h = url, c = addHeader, d = build, e = execute; it hands on to OkHttp and reports to the callback on
// the main thread (a reply other than 2xx is an error).
package g.g.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import g.g.a.a.e.d_2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class b {
  private static final OkHttpClient CLIENT = new OkHttpClient();
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  public static GetBuilder d() {
    return new GetBuilder();
  }

  public static class GetBuilder {
    private final Request.Builder request = new Request.Builder().get();

    public GetBuilder h(String url) {
      request.url(url);
      return this;
    }

    public GetBuilder c(String name, String value) {
      request.addHeader(name, value);
      return this;
    }

    public RequestCall d() {
      return new RequestCall(CLIENT.newCall(request.build()));
    }
  }

  public static class RequestCall {
    private final Call call;

    RequestCall(Call call) {
      this.call = call;
    }

    public void e(d_2 callback) {
      call.enqueue(new Callback() {
        @Override
        public void onFailure(Call c, IOException e) {
          MAIN.post(() -> callback.d(c, e, 0));
        }

        @Override
        public void onResponse(Call c, Response response) {
          try (Response r = response) {
            if (!r.isSuccessful()) {
              throw new IOException("request failed, response code " + r.code());
            }
            String body = r.body() != null ? r.body().string() : "";
            MAIN.post(() -> callback.e(body, 0));
          } catch (IOException e) {
            MAIN.post(() -> callback.d(c, e, 0));
          }
        }
      });
    }
  }
}
