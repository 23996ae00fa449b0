package Snow;

// Callout properties of an office drawing shape (property ids 832-895)
class CalloutProperties {
    int calloutType;
    int calloutGap;
    int calloutAngle;
    int calloutDrop;
    int calloutDropSpecified;
    int calloutLength;
    int isCallout;
    int accentBar;
    int textBorder;
    int minusX;
    int minusY;
    int dropAuto;
    int useCalloutLength;
}
