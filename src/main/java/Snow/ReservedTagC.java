package Snow;

//empty class.
class ReservedTagC {}
