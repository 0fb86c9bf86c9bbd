// Stand-in for TuSDK's TuEditActionType: the editor's modules.
package org.lasque.tusdk.modules.components.edit;

public enum TuEditActionType {
	TypeSmudge, TypeSkin, TypeAdjust, TypeWipeFilter, TypeAperture, TypeHolyLight, TypeVignette, TypeSharpness
}
