// Stands in for the AMap SDK type com.amap.api.maps.model.particle.ParticleOverlay.
package com.amap.api.maps.model.particle;

public class ParticleOverlay {
}
