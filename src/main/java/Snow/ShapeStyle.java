package Snow;

// The line properties under the name the shape bundle (Decoders) and the .ppt and .xls readers use
class ShapeStyle extends LineProperties {
}
