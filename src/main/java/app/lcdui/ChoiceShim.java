/*
 * Declares the choice calls for list entries (adding, inserting, replacing and deleting entries,
 * selection, fonts and fit policy), with entry images and fonts typed by the empty ImageShim and
 * FontShim interfaces.
 */
package app.lcdui;

/**
 * The choice calls that ListShim implements.
 */
public interface ChoiceShim {
	int append2(java.lang.String str1, ImageShim imageShim1);
	int getSelectedFlags2(boolean[] boolArr1);
	void setFont2(int p0, FontShim fontShim1);
	void insert2(int p0, java.lang.String str1, ImageShim imageShim1);
	void set2(int p0, java.lang.String str1, ImageShim imageShim1);
	void setSelectedFlags2(boolean[] boolArr1);
	ImageShim getImage4(int p0);
	boolean isSelected2(int p0);
	void setFitPolicy2(int p0);
	FontShim getFont2(int p0);
	void delete(int p0);
	void deleteAll2();
	int getSelectedIndex2();
	int getFitPolicy2();
	java.lang.String getString(int p0);
	void setSelectedIndex2(int p0, boolean boolean1);
	int size();
}
