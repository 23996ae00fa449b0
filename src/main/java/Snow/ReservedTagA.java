package Snow;

//empty class.
class ReservedTagA {}
