// Stands in for g.g.a.a.e.d_2, the obfuscated string callback of an OkHttp helper library:
// e = onResponse(body, id), d = onError(call, exception, id).
package g.g.a.a.e;

import okhttp3.Call;

public abstract class d_2 {
  public abstract void e(String response, int id);

  public abstract void d(Call call, Exception e, int id);
}
