// Stands in for the AMap SDK type com.amap.api.services.help.InputtipsQuery: the keyword (the city is
// ignored; the Geocoder searches everywhere).
package com.amap.api.services.help;

public class InputtipsQuery {
  final String keyword;

  public InputtipsQuery(String keyword, String city) {
    this.keyword = keyword;
  }
}
