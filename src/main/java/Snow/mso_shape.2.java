package Snow;

/**
 * Static readers that fill a caller-owned structure from an array of MsoProperty entries, keyed by
 * property id. Each reader returns 0.
 */
final class mso_shape
{
  /**
   * Fills pShapeTxt from the property list, starting from fixed margins and -1 or 0 flags.
   */
  public static int mso_get_shape_text_prop(int nCode, MsoProperty[] pBuf, ShapeTextProperties pShapeTxt)
  {
        // Every field is reset before the scan, so a reused structure never keeps values from an
        // earlier shape. A field still at -1 afterwards cannot tell a missing property from a
        // stored -1.
        pShapeTxt.textId = -1;

        // Defaults are in the same 1/576-inch unit as the conversion below: 58 is about 0.1 inch
        // and 29 about 0.05 inch.
        pShapeTxt.marginLeft = 58;

        pShapeTxt.marginTop = 29;

        pShapeTxt.marginRight = 58;

        pShapeTxt.marginBottom = 29;

        pShapeTxt.wrapText = -1;

        pShapeTxt.scaleText = 0;

        pShapeTxt.anchorText = 0;

        pShapeTxt.textFlow = 0;

        pShapeTxt.fontDirection = 0;

        pShapeTxt.nextShape = -1;

        pShapeTxt.textDirection = 0;

        pShapeTxt.selectText = 1;

        pShapeTxt.autoTextMargin = 0;

        pShapeTxt.rotateText = 0;

        pShapeTxt.fitShapeToText = 0;

        pShapeTxt.fitTextToShape = 0;


    // Only the first nCode entries are read, so nCode must not exceed pBuf.length and none of
    // those entries may be null. A repeated id overwrites the earlier value, and unknown ids are
    // ignored.
    for (int i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
        case 128: pShapeTxt.textId = pBuf[i].value; break;

       // margins: EMU (914400 per inch) to 1/576 inch
        case 129: pShapeTxt.marginLeft = pBuf[i].value * 576 / 914400; break;

        // For example, 91440 EMU (0.1 inch) gives 91440 * 576 / 914400 = 57, since the 57.6 is
        // truncated.
        case 130: pShapeTxt.marginTop = pBuf[i].value * 576 / 914400; break;

        case 131: pShapeTxt.marginRight = pBuf[i].value * 576 / 914400; break;

        case 132: pShapeTxt.marginBottom = pBuf[i].value * 576 / 914400; break;

        case 133: pShapeTxt.wrapText = pBuf[i].value; break;

        case 134: pShapeTxt.scaleText = pBuf[i].value; break;

        case 135: pShapeTxt.anchorText = pBuf[i].value; break;

        case 136: pShapeTxt.textFlow = pBuf[i].value; break;

        case 137: pShapeTxt.fontDirection = pBuf[i].value; break;

        case 138: pShapeTxt.nextShape = pBuf[i].value; break;

        case 139: pShapeTxt.textDirection = pBuf[i].value; break;

        case 187: pShapeTxt.selectText = pBuf[i].value; break;

        case 188: pShapeTxt.autoTextMargin = pBuf[i].value; break;

        case 189: pShapeTxt.rotateText = pBuf[i].value; break;

        case 190: pShapeTxt.fitShapeToText = pBuf[i].value; break;

        case 191: pShapeTxt.fitTextToShape = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_shadow_prop(int nCode, MsoProperty[] pBuf, ShapeBorder pShadowStyle)
  {
        pShadowStyle.shadowType = -1;

        pShadowStyle.shadowColor = -1;

        pShadowStyle.shadowHighlight = -1;

        pShadowStyle.shadowColorModifier = -1;

        pShadowStyle.shadowOpacity = -1;

        pShadowStyle.shadowOffsetX = -1;

        pShadowStyle.shadowOffsetY = -1;

        pShadowStyle.shadowSecondOffsetX = -1;

        pShadowStyle.shadowSecondOffsetY = -1;

        pShadowStyle.shadowScaleXToX = -1;

        pShadowStyle.shadowScaleYToX = -1;

        pShadowStyle.shadowScaleXToY = -1;

        pShadowStyle.shadowScaleYToY = -1;

        pShadowStyle.shadowPerspectiveX = -1;

        pShadowStyle.shadowPerspectiveY = -1;

        pShadowStyle.shadowWeight = -1;

        pShadowStyle.shadowOriginX = -1;

        pShadowStyle.shadowOriginY = -1;

        pShadowStyle.shadowObscured = -1;

        pShadowStyle.shadowOn = -1;

    // Same rules as the text reader: all fields start at -1 and the last entry for an id wins.
    for (int i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
        case 512: pShadowStyle.shadowType = pBuf[i].value; break;

        case 513: pShadowStyle.shadowColor = pBuf[i].value; break;

        case 514: pShadowStyle.shadowHighlight = pBuf[i].value; break;

        case 515: pShadowStyle.shadowColorModifier = pBuf[i].value; break;

        case 516: pShadowStyle.shadowOpacity = pBuf[i].value; break;

        case 517: pShadowStyle.shadowOffsetX = pBuf[i].value; break;

        case 518: pShadowStyle.shadowOffsetY = pBuf[i].value; break;

        case 519: pShadowStyle.shadowSecondOffsetX = pBuf[i].value; break;

        case 520: pShadowStyle.shadowSecondOffsetY = pBuf[i].value; break;

        case 521: pShadowStyle.shadowScaleXToX = pBuf[i].value; break;

        case 522: pShadowStyle.shadowScaleYToX = pBuf[i].value; break;

        case 523: pShadowStyle.shadowScaleXToY = pBuf[i].value; break;

        case 524: pShadowStyle.shadowScaleYToY = pBuf[i].value; break;

        case 525: pShadowStyle.shadowPerspectiveX = pBuf[i].value; break;

        case 526: pShadowStyle.shadowPerspectiveY = pBuf[i].value; break;

        case 527: pShadowStyle.shadowWeight = pBuf[i].value; break;

        case 528: pShadowStyle.shadowOriginX = pBuf[i].value; break;

        case 529: pShadowStyle.shadowOriginY = pBuf[i].value; break;

        case 574: pShadowStyle.shadowObscured = pBuf[i].value; break;

        case 575: pShadowStyle.shadowOn = pBuf[i].value; break;

        default:
           break;
      }
    }

    return 0;
  }


    public static int mso_get_shape_geotext_prop(int nCode, MsoProperty[] pBuf, GeoTextProperties pGeoText)
    {
        pGeoText.unicodeText = null;

        pGeoText.rtfText = null;

        pGeoText.align = -1;

        // 36.0 is the size used when no 195 entry is present; unlike most fields here it does not
        // start at -1.
        pGeoText.size = 36.0;

        pGeoText.spacing = -1.0;

        pGeoText.fontName = null;

        pGeoText.reverseRows = -1;

        pGeoText.geoTextOn = -1;

        pGeoText.vertical = -1;

        pGeoText.kern = -1;

        pGeoText.tight = -1;

        pGeoText.stretch = -1;

        pGeoText.shrinkFit = -1;

        pGeoText.bestFit = -1;

        pGeoText.normalize = -1;

        pGeoText.dxMeasure = -1;

        pGeoText.bold = -1;

        pGeoText.italic = -1;

        pGeoText.underline = -1;

        pGeoText.shadow = -1;

        pGeoText.smallCaps = -1;

        pGeoText.strikethrough = -1;

    int i;
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())
      {
        case 192:
        // Text is taken only when both the data and a positive length exist; otherwise the field
        // stays null. The stored length comes from value, not from the converted array.
        if (null != pBuf[i].complexData && pBuf[i].value > 0)
        {
            pGeoText.unicodeText = SnbdUtil.shortToChar(pBuf[i].complexData);
            pGeoText.unicodeTextLength = pBuf[i].value;
        }
                break;

        case 193:
        if (null != pBuf[i].complexData && pBuf[i].value > 0)
        {
            pGeoText.rtfText = SnbdUtil.shortToByte(pBuf[i].complexData);
            pGeoText.rtfTextLength = pBuf[i].value;
        }
                    break;

        case 194: pGeoText.align = pBuf[i].value; break;

       // 16.16 fixed point
        case 195: pGeoText.size = (pBuf[i].value >> 16) + (pBuf[i].value & 0xffff) / 65536.0f; break;

        // Same 16.16 decoding as size. The arithmetic shift keeps the sign of the whole part, so
        // 0x00248000 gives 36 + 0.5 = 36.5 and 0xFFFF8000 gives -1 + 0.5 = -0.5.
        case 196: pGeoText.spacing = (pBuf[i].value >> 16) + (pBuf[i].value & 0xffff) / 65536.0f; break;

        case 197:
        if (null != pBuf[i].complexData && pBuf[i].value > 0)
        {
            pGeoText.fontName = SnbdUtil.shortToByte(pBuf[i].complexData);
            pGeoText.fontNameLength = pBuf[i].value;
        }
                    break;

        case 240: pGeoText.reverseRows = pBuf[i].value; break;

        case 241: pGeoText.geoTextOn = pBuf[i].value; break;

        case 242: pGeoText.vertical = pBuf[i].value; break;

        case 243: pGeoText.kern = pBuf[i].value; break;

        case 244: pGeoText.tight = pBuf[i].value; break;

        case 245: pGeoText.stretch = pBuf[i].value; break;

        case 246: pGeoText.shrinkFit = pBuf[i].value; break;

        case 247: pGeoText.bestFit = pBuf[i].value; break;

        case 248: pGeoText.normalize = pBuf[i].value; break;

        case 249: pGeoText.dxMeasure = pBuf[i].value; break;

        case 250: pGeoText.bold = pBuf[i].value; break;

        case 251: pGeoText.italic = pBuf[i].value; break;

        case 252: pGeoText.underline = pBuf[i].value; break;

        case 253: pGeoText.shadow = pBuf[i].value; break;

        case 254: pGeoText.smallCaps = pBuf[i].value; break;

        case 255: pGeoText.strikethrough = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_perspective_prop(int nCode, MsoProperty[] pBuf, Transform pPerspectiveTrans)
  {
    pPerspectiveTrans.type = -1;

    pPerspectiveTrans.offsetX = -1;

    pPerspectiveTrans.offsetY = -1;

    pPerspectiveTrans.scaleXToX = -1.0;

    pPerspectiveTrans.scaleYToX = -1.0;

    pPerspectiveTrans.scaleXToY = -1.0;

    pPerspectiveTrans.scaleYToY = -1.0;

    pPerspectiveTrans.perspectiveX = -1;

    pPerspectiveTrans.perspectiveY = -1;

    pPerspectiveTrans.weight = -1.0;

    pPerspectiveTrans.originX = -1.0;

    pPerspectiveTrans.originY = -1.0;

    pPerspectiveTrans.enabled = -1;

    int i;
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
        case 576: pPerspectiveTrans.type = pBuf[i].value; break;

        case 577: pPerspectiveTrans.offsetX = pBuf[i].value; break;

        case 578: pPerspectiveTrans.offsetY = pBuf[i].value; break;

        // The scale, weight and origin fields here receive the raw integer value, without the
        // fixed-point decoding used for the 3D angles.
        case 579: pPerspectiveTrans.scaleXToX = pBuf[i].value; break;

        case 580: pPerspectiveTrans.scaleYToX = pBuf[i].value; break;

        case 581: pPerspectiveTrans.scaleXToY = pBuf[i].value; break;

        case 582: pPerspectiveTrans.scaleYToY = pBuf[i].value; break;

        case 583: pPerspectiveTrans.perspectiveX = pBuf[i].value; break;

        case 584: pPerspectiveTrans.perspectiveY = pBuf[i].value; break;

        case 585: pPerspectiveTrans.weight = pBuf[i].value; break;

        case 586: pPerspectiveTrans.originX = pBuf[i].value; break;

        case 587: pPerspectiveTrans.originY = pBuf[i].value; break;

        case 639: pPerspectiveTrans.enabled = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_3dobject_prop(int nCode, MsoProperty[] pBuf, Object3DProp p3DObj)
  {
        p3DObj.specularAmount = -1.0;
        p3DObj.diffuseAmount = -1.0;
        p3DObj.shininess = -1;
        p3DObj.edgeThickness = -1;
        p3DObj.extrudeForward = -1;
        p3DObj.extrudeBackward = -1;
        p3DObj.extrudePlane = -1;
        p3DObj.extrusionColor = -1;
        p3DObj.colorModifier = -1;

        p3DObj.is3D = -1;
        p3DObj.metallic = -1;
        p3DObj.useExtrusionColor = -1;
        p3DObj.lightFace = -1;

    int i;
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
       // signed high word plus low word fraction
        case 640:
            // The short cast sign-extends the high word, so 0xFFFE0000 gives -2.0.
            p3DObj.specularAmount = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 641:
            p3DObj.diffuseAmount = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 642: p3DObj.shininess = pBuf[i].value; break;

        case 643: p3DObj.edgeThickness = pBuf[i].value; break;

       // EMU (914400 per inch) to 1/576 inch
        case 644: p3DObj.extrudeForward = pBuf[i].value * 576 / 914400; break;

        // Same conversion as extrudeForward. Integer division truncates toward zero, and value *
        // 576 stays within int only up to 3,728,270 EMU (about 4.08 inches).
        case 645: p3DObj.extrudeBackward = pBuf[i].value * 576 / 914400; break;

        case 646: p3DObj.extrudePlane = pBuf[i].value; break;

        case 647: p3DObj.extrusionColor = pBuf[i].value; break;

        case 648: p3DObj.colorModifier = pBuf[i].value; break;

        case 700: p3DObj.is3D = pBuf[i].value; break;

        case 701: p3DObj.metallic = pBuf[i].value; break;

        case 702: p3DObj.useExtrusionColor = pBuf[i].value; break;

        case 703: p3DObj.lightFace = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_3dstyle_prop(int nCode, MsoProperty[] pBuf, Style3DProperties p3DProp)
  {
    p3DProp.yRotationAngle = -1.0;

    p3DProp.xRotationAngle = -1.0;

    p3DProp.rotationAxisX = -1;

    p3DProp.rotationAxisY = -1;

    p3DProp.rotationAxisZ = -1;

    p3DProp.rotationAngle = -1.0;

    p3DProp.rotationCenterX = -1.0;

    p3DProp.rotationCenterY = -1.0;

    p3DProp.rotationCenterZ = -1.0;

    p3DProp.renderMode = -1;

    p3DProp.tolerance = -1.0;

    p3DProp.xViewpoint = -1;

    p3DProp.yViewpoint = -1;

    p3DProp.zViewpoint = -1;

    p3DProp.originX = -1;

    p3DProp.originY = -1;

    p3DProp.skewAngle = -1.0;

    p3DProp.skewAmount = -1;

    p3DProp.ambientIntensity = -1;

    p3DProp.keyX = -1;

    p3DProp.keyY = -1;

    p3DProp.keyZ = -1;

    p3DProp.keyIntensity = -1;

    p3DProp.fillX = -1;

    p3DProp.fillY = -1;

    p3DProp.fillZ = -1;

    p3DProp.fillIntensity = -1;

    p3DProp.constrainRotation = -1;

    p3DProp.rotationCenterAuto = -1;

    p3DProp.parallel = -1;

    p3DProp.keyHarsh = -1;

    p3DProp.fillHarsh = -1;

    int i;
    // The angles, centers X and Y, tolerance and skew angle use the sign-extended high word;
    // rotationCenterZ uses the EMU conversion instead.
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
       // signed high word plus low word fraction
        case 704: p3DProp.yRotationAngle = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 705: p3DProp.xRotationAngle = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 706:  p3DProp.rotationAxisX = pBuf[i].value; break;

        case 707:  p3DProp.rotationAxisY = pBuf[i].value; break;

        case 708:  p3DProp.rotationAxisZ = pBuf[i].value; break;

        case 709:  p3DProp.rotationAngle = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 710:  p3DProp.rotationCenterX = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 711:  p3DProp.rotationCenterY = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

       // EMU (914400 per inch) to 1/576 inch
        case 712:  p3DProp.rotationCenterZ = pBuf[i].value * 576 / 914400; break;

        case 713:  p3DProp.renderMode = pBuf[i].value; break;

        case 714:  p3DProp.tolerance = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 715:  p3DProp.xViewpoint = pBuf[i].value; break;

        case 716:  p3DProp.yViewpoint = pBuf[i].value; break;

        case 717:  p3DProp.zViewpoint = pBuf[i].value; break;

        case 718:  p3DProp.originX = pBuf[i].value; break;

        case 719:  p3DProp.originY = pBuf[i].value; break;

        case 720:  p3DProp.skewAngle = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 721:  p3DProp.skewAmount = pBuf[i].value; break;

        case 722:  p3DProp.ambientIntensity = pBuf[i].value; break;

        case 723:  p3DProp.keyX = pBuf[i].value; break;

        case 724:  p3DProp.keyY = pBuf[i].value; break;

        case 725:  p3DProp.keyZ = pBuf[i].value; break;

        case 726: p3DProp.keyIntensity = pBuf[i].value; break;

        case 727: p3DProp.fillX = pBuf[i].value; break;

        case 728: p3DProp.fillY = pBuf[i].value; break;

        case 729: p3DProp.fillZ = pBuf[i].value; break;

        case 730: p3DProp.fillIntensity = pBuf[i].value; break;

        case 763: p3DProp.constrainRotation = pBuf[i].value; break;

        case 764: p3DProp.rotationCenterAuto = pBuf[i].value; break;

        case 765: p3DProp.parallel = pBuf[i].value; break;

        case 766: p3DProp.keyHarsh = pBuf[i].value; break;

        case 767: p3DProp.fillHarsh = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_shape_prop(int nCode, MsoProperty[] pBuf, ShapeEffect pShpEffect)
  {
    pShpEffect.masterShape = -1;

    pShpEffect.connectorStyle = -1;

    pShpEffect.bwMode = -1;

    pShpEffect.bwModePureBW = -1;

    pShpEffect.bwModeBW = -1;

    pShpEffect.oleIcon = -1;

    pShpEffect.preferRelativeResize = -1;

    pShpEffect.lockShapeType = -1;

    pShpEffect.deleteAttachedObject = -1;

    pShpEffect.background = -1;

    int i;
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
        case 769:  pShpEffect.masterShape = pBuf[i].value; break;

        case 771:  pShpEffect.connectorStyle = pBuf[i].value; break;

        case 772:  pShpEffect.bwMode = pBuf[i].value; break;

        case 773:  pShpEffect.bwModePureBW = pBuf[i].value; break;

        case 774: pShpEffect.bwModeBW = pBuf[i].value; break;

        case 826: pShpEffect.oleIcon = pBuf[i].value; break;

        case 827: pShpEffect.preferRelativeResize = pBuf[i].value; break;

        case 828: pShpEffect.lockShapeType = pBuf[i].value; break;

        case 830: pShpEffect.deleteAttachedObject = pBuf[i].value; break;

        case 831: pShpEffect.background = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_callout_prop(int nCode, MsoProperty[] pBuf, CalloutProperties pCallOutProp)
  {
    pCallOutProp.calloutType = -1;

    pCallOutProp.calloutGap = -1;

    pCallOutProp.calloutAngle = -1;

    pCallOutProp.calloutDrop = -1;

    pCallOutProp.calloutDropSpecified = -1;

    pCallOutProp.calloutLength = -1;

    pCallOutProp.isCallout = -1;

    pCallOutProp.accentBar = -1;

    pCallOutProp.textBorder = -1;

    pCallOutProp.minusX = -1;

    pCallOutProp.minusY = -1;

    pCallOutProp.dropAuto = -1;

    pCallOutProp.useCalloutLength = -1;

    int i;
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
        case 832:  pCallOutProp.calloutType = pBuf[i].value; break;

        case 833:  pCallOutProp.calloutGap = pBuf[i].value; break;

        case 834:  pCallOutProp.calloutAngle = pBuf[i].value; break;

        case 835:  pCallOutProp.calloutDrop = pBuf[i].value; break;

        case 836: pCallOutProp.calloutDropSpecified = pBuf[i].value; break;

        case 837: pCallOutProp.calloutLength = pBuf[i].value; break;

        case 889: pCallOutProp.isCallout = pBuf[i].value; break;

        case 890: pCallOutProp.accentBar = pBuf[i].value; break;

        case 891: pCallOutProp.textBorder = pBuf[i].value; break;

        case 892: pCallOutProp.minusX = pBuf[i].value; break;

        case 893: pCallOutProp.minusY = pBuf[i].value; break;

        case 894: pCallOutProp.dropAuto = pBuf[i].value; break;

        case 895: pCallOutProp.useCalloutLength = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_groupshape_prop(int nCode, MsoProperty[] pBuf, GroupShapeProperties pGroupShape)
  {
    pGroupShape.name = null;

    pGroupShape.description = null;

    pGroupShape.hyperlink = -1;

    pGroupShape.wrapPolygonVertices = -1;

    pGroupShape.wrapDistLeft = -1;

    pGroupShape.wrapDistTop = -1;

    pGroupShape.wrapDistRight = -1;

    pGroupShape.wrapDistBottom = -1;

    pGroupShape.regroupId = -1;

    pGroupShape.editedWrap = -1;

    pGroupShape.behindDocument = -1;

    pGroupShape.onDblClickNotify = -1;

    pGroupShape.isButton = -1;

    pGroupShape.oneD = -1;

    pGroupShape.hidden = -1;

    pGroupShape.print = -1;

    int i;
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
        // The buffer is sized from value only after hasComplexLength accepts the entry; otherwise
        // name stays null.
        case 896:
                 if (hasComplexLength(pBuf[i]))
                 {
                     pGroupShape.name = new byte[pBuf[i].value];
                 }
                 break;

        case 897:
                 if (hasComplexLength(pBuf[i]))
                 {
                     pGroupShape.description = new byte[pBuf[i].value];
                 }
                 break;

        case 898:
                 pGroupShape.hyperlink = pBuf[i].value;
                 break;

        case 899:
                 pGroupShape.wrapPolygonVertices = pBuf[i].value;
                 break;

        case 900: pGroupShape.wrapDistLeft = pBuf[i].value;
                 break;

        case 901: pGroupShape.wrapDistTop = pBuf[i].value;
                 break;

        case 902: pGroupShape.wrapDistRight = pBuf[i].value;
                 break;

        case 903: pGroupShape.wrapDistBottom = pBuf[i].value;
                 break;

        case 904: pGroupShape.regroupId = pBuf[i].value;
                 break;

        case 953: pGroupShape.editedWrap = pBuf[i].value;
                 break;

        case 954: pGroupShape.behindDocument = pBuf[i].value;
                 break;

        case 955: pGroupShape.onDblClickNotify = pBuf[i].value;
                 break;

        case 956: pGroupShape.isButton = pBuf[i].value;
                 break;

        case 957: pGroupShape.oneD = pBuf[i].value;
                 break;

        case 958: pGroupShape.hidden = pBuf[i].value;
                 break;

        case 959: pGroupShape.print = pBuf[i].value;
                 break;

        default:
           break;
      }
    }
    return 0;
  }

  /**
   * True only when the entry carries complex data at least as long as its declared length, so the
   * buffers allocated from value are bounded by data actually present.
   */
  private static boolean hasComplexLength(MsoProperty prop)
  {
    // value is checked against complexData at two bytes per element. The 2L does the doubling in
    // long so a large array length cannot overflow int.
    return prop.value > 0
        && null != prop.complexData
        && prop.value <= 2L * prop.complexData.length;
  }

  public static int mso_find_arrow_prop(int nCode, MsoProperty[] pBuf, int[] pIsArrow)
  {
    int i, k = -1;

    pIsArrow[0] = -1;

    // The result is -1 when neither 464 nor 465 is set, 1 for 464 only, 2 for 465 only and 3 for
    // both. Order matters: 3 needs 464 to come before 465, because a 464 found later sets the
    // result back to 1.
    for (i = 0; i < nCode; i++)
    {
      // simple (non-blip, non-complex) property with a non-zero value
      if (pBuf[i].getId() == 464                     /* Property ID */
       && pBuf[i].getBlipFlag() == 0
       && pBuf[i].getComplexFlag() == 0
       && pBuf[i].value != 0)
      {
               pIsArrow[0] = 1;
      }
      if (pBuf[i].getId() == 465                     /* Property ID */
       && pBuf[i].getBlipFlag() == 0
       && pBuf[i].getComplexFlag() == 0
       && pBuf[i].value != 0)
      {
               if (pIsArrow[0] > 0)
                 pIsArrow[0] = 3;
               else
                 pIsArrow[0] = 2;
      }
    }

    return 0;
  }


  /**
   * Returns 0 with the value in pAjVal[0], or -1 with pAjVal[0] left at 0 when no matching
   * property exists.
   */
  public static int mso_find_adjustment_par(int nCode, MsoProperty[] pBuf, int handle, int[] pAjVal)
  {
    int i, found = 0;

    pAjVal[0] = 0;
    for (i = 0; i < nCode; i++)
    {
      // The property read is 326 plus handle. Only the first simple (non-blip, non-complex) match
      // counts, and later duplicates are ignored.
      if (pBuf[i].getId() == 326 + handle               /* Property ID */
       && pBuf[i].getBlipFlag() == 0
       && pBuf[i].getComplexFlag() == 0)
      {
               found = 1;
               pAjVal[0] = pBuf[i].value;
               break;
      }
    }
    if (1 == found)
    {
        return 0;
    }
    else
    {
        return -1;
    }
  }

  /**
   * Resolves pLineFill[0] in place to a plain color and always returns 0.
   */
  public static int mso_update_system_color(int[] pLineFill, int[] pSystemColor)
  {
        int ret = 0;

	int color = (int)pLineFill[0];
        // The top byte selects how the low bits are read. 0x00 and 0x02 keep the 24-bit RGB value,
        // and 0x04 and 0x08 look up pSystemColor by the low byte. 0x10 keeps the whole value, flag
        // byte included, and any other flag gives white (0xffffff).
        switch (((int)color >> 24) & 0xff)
        {
        case 0x00:
                ret = (int)(color & 0xffffff);
                break;
        case 0x02:
                ret = (int)(color & 0xffffff);
                break;
        case 0x04:
                // The low byte can be anything from 0 to 255, so pSystemColor must have an entry
                // for every index the input can name, or this throws
                // ArrayIndexOutOfBoundsException.
                ret = (int)(pSystemColor[color & 0xff] & 0xffffff);
                break;
        case 0x08:
                ret = (int)(pSystemColor[color & 0xff] & 0xffffff);
                break;
        case 0x10:
                ret = color;
                break;
        default:
                ret = (int)(0xffffff);
                break;
        }
        pLineFill[0] = ret;

    return 0;
  }

  public static int mso_update_msosystem_color(int[] pBGColor, FillProp pFill)
  {
    int key = 0;
    int sysBGColor = pBGColor[0];
	int lumMod = 0, lumOff = 0;

    // A low byte whose top nibble is 0xf0 marks a derived color. Bits 16 to 23 give lumMod, bits 8
    // to 15 give lumOff, and the base color comes from pFill.defaultColor instead of the input.
    // Any other value leaves lumOff at 0, so the input is written back unchanged, top byte
    // included.
    switch (sysBGColor & 0xf0)
    {
    case 0xf0:
                lumMod = (int)((sysBGColor >> 16) & 0x0ff);
                lumOff = (int)((sysBGColor >> 8) & 0x0ff);
                sysBGColor = (int)pFill.defaultColor;
                break;
    default:
                break;
    }


    int blue;
    int green;
    int red;
    blue = (int)(sysBGColor & 0xff);
    green = (int)((sysBGColor >> 8) & 0xff);
    red = (int)((sysBGColor >> 16) & 0xff);

    switch (lumOff)
    {
    // Darker scales each channel by lumMod/255 with integer division, so lumMod 255 keeps the
    // color and 0 gives black. For example, blue 200 with lumMod 128 becomes 200 * 128 / 255 =
    // 100. Only the low 24 bits of the result are kept.
    case 0x01:  /* Darker */
              sysBGColor = (blue * lumMod / 255 & 0x0FF) + ((green * lumMod / 255 << 8) & 0x00FF00) + ((red * lumMod / 255 << 16) & 0xFF0000);
              break;

    // Lighter moves each channel toward 255 by (255 - lumMod)/255, so lumMod 255 keeps the color
    // and 0 gives white. For example, blue 200 with lumMod 128 becomes 200 + 55 * 127 / 255 = 227.
    case 0x02:  /* Lighter */
              sysBGColor = (blue + (255 - blue) * (255 - lumMod) / 255 & 0x0FF) + ((green + (255 - green) * (255 - lumMod) / 255 << 8) & 0x00FF00) + ((red + (255 - red) * (255 - lumMod) / 255 << 16) & 0xFF0000);
              break;

    default:
              break;
    }
    pBGColor[0] = sysBGColor;

    return 0;
  }
}
