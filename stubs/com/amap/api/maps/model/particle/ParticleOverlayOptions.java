// Stands in for the AMap SDK type com.amap.api.maps.model.particle.ParticleOverlayOptions.
package com.amap.api.maps.model.particle;

public class ParticleOverlayOptions {
}
