/*
 * Plain data holders: NewCheck mirrors the server's check answer, while ZIDInfo and its
 * ActionItems describe the zone's tabs. ZIDInfo and ActionItem are Serializable so they can be
 * carried in an Intent extra.
 */
package cn.ralrotra.client877841.api;

import java.io.Serializable;
import java.util.ArrayList;

public class Model {
	public static class Status {
		public boolean Status;
	}

	public static class NewCheck {
		/**
		 * Created up front so Content can set Status.Status directly.
		 */
		public Status Status = new Status();
		public String NewLastID;
		public int NewCount;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;
	}

	public static class Tuisong {
		public int SCID;
		public int SoftID;
		public long NewLastID;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;
	}

	public static class ZIDInfo implements Serializable {
		public String ZName;
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
	}

	public static class ActionItem implements Serializable {
		public int ActionID;
		public String ActionName;
		/**
		 * Defaults to "" rather than null.
		 */
		public String IMG = "";
		public boolean DefaultAction;
		public String URL;
	}
}
