package Snow;

//empty class.
class ReservedTagB {}
