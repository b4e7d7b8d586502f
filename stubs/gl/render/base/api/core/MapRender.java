// Stands in for the map render engine type gl.render.base.api.core.MapRender.
package gl.render.base.api.core;

public class MapRender {
}
