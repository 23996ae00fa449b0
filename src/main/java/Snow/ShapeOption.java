package Snow;

// A shape property as the .ppt and .xls readers read it from an option table
class ShapeOption extends Code {
}
