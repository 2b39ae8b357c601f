package com.test.ppt.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the file explorer list. Types: 0 generic file, 1 folder, 2 video, 3 audio, 4 drive,
 * 5 CD, 6 presentation, 8 the ".." up item.
 */
public class FileExplorerItem implements Parcelable {
	//inner
	private String name = "";
	private int type = 0;

	public static final Parcelable.Creator<FileExplorerItem> CREATOR = new Parcelable.Creator<FileExplorerItem>() {
		public FileExplorerItem createFromParcel(Parcel in) {
			return new FileExplorerItem(in.readString(), in.readInt());
		}

		public FileExplorerItem[] newArray(int size) {
			return new FileExplorerItem[size];
		}
	};

	//constructors
	public FileExplorerItem(String name, int type) {
		super();
		this.name = name;
		this.type = type;
	}

	//getters
	public String getName() {
		return this.name;
	}

	public int getType() {
		return this.type;
	}

	public int getIconType() {
		return this.type;
	}

	public String toString() {
		return this.name;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeInt(this.type);
	}
}
