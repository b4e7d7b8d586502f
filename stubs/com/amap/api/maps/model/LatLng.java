// Stands in for the AMap SDK type com.amap.api.maps.model.LatLng: a point in degrees; Gson reads and
// writes it as {latitude, longitude} through the constructor.
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(LatLng.Json.class)
public class LatLng implements Parcelable {
  public final double latitude;
  public final double longitude;

  /**
   * Both values are stored as given, unlike the AMap SDK, whose two-argument constructor clamps
   * latitude to -90..90 and wraps longitude into -180..180.
   */
  public LatLng(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public LatLng clone() {
    return new LatLng(latitude, longitude);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof LatLng)) {
      return false;
    }
    LatLng p = (LatLng) o;
    return Double.compare(latitude, p.latitude) == 0 && Double.compare(longitude, p.longitude) == 0;
  }

  @Override
  public int hashCode() {
    return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(latitude);
    dest.writeDouble(longitude);
  }

  public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
    @Override
    public LatLng createFromParcel(Parcel in) {
      return new LatLng(in.readDouble(), in.readDouble());
    }

    @Override
    public LatLng[] newArray(int size) {
      return new LatLng[size];
    }
  };

  static final class Json extends TypeAdapter<LatLng> {
    @Override
    public void write(JsonWriter out, LatLng p) throws IOException {
      if (p == null) {
        out.nullValue();
        return;
      }
      out.beginObject().name("latitude").value(p.latitude).name("longitude").value(p.longitude).endObject();
    }

    @Override
    public LatLng read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      double lat = 0;
      double lng = 0;
      in.beginObject();
      while (in.hasNext()) {
        String name = in.nextName();
        if (in.peek() == JsonToken.NULL) {
          in.nextNull();
        } else if ("latitude".equals(name)) {
          lat = in.nextDouble();
        } else if ("longitude".equals(name)) {
          lng = in.nextDouble();
        } else {
          in.skipValue();
        }
      }
      in.endObject();
      return new LatLng(lat, lng);
    }
  }
}
