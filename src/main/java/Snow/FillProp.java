package Snow;

// The fill properties under the name the shape bundle (Decoders) and the .ppt and .xls readers use
class FillProp extends FillProperties {
}
