package Snow;

class type1Render {
}
