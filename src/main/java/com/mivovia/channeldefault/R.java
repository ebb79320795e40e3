package com.mivovia.channeldefault;

public final class R {
	private R() {}

	public static final class color {
		public static final int black = 2131034145;
		public static final int purple_200 = 2131034302;
		public static final int purple_500 = 2131034303;
		public static final int purple_700 = 2131034304;
		public static final int teal_200 = 2131034319;
		public static final int teal_700 = 2131034320;
		public static final int white = 2131034325;

		private color() {}
	}

	public static final class drawable {
		public static final int ic_launcher_background = 2131165288;
		public static final int ic_launcher_foreground = 2131165289;

		private drawable() {}
	}

	public static final class id {
		public static final int st_channel_agree = 2131231108;
		public static final int st_channel_agreementTitle = 2131231109;
		public static final int st_channel_agreementTv = 2131231110;
		public static final int st_channel_bind_RL = 2131231111;
		public static final int st_channel_cardId_et = 2131231112;
		public static final int st_channel_certification = 2131231113;
		public static final int st_channel_certificationProgressBar = 2131231114;
		public static final int st_channel_delRealNameIv = 2131231115;
		public static final int st_channel_del_CardId_IV = 2131231116;
		public static final int st_channel_disagree = 2131231117;
		public static final int st_channel_games_logo = 2131231118;
		public static final int st_channel_guideTv = 2131231119;
		public static final int st_channel_permission_install = 2131231120;
		public static final int st_channel_permission_install_IV = 2131231121;
		public static final int st_channel_permission_install_tv = 2131231122;
		public static final int st_channel_permission_ok = 2131231123;
		public static final int st_channel_permission_storage = 2131231124;
		public static final int st_channel_permission_storage_IV = 2131231125;
		public static final int st_channel_permission_storage_tv = 2131231126;
		public static final int st_channel_permission_tip = 2131231127;
		public static final int st_channel_privateAgreement_tv = 2131231128;
		public static final int st_channel_read = 2131231129;
		public static final int st_channel_realName_et = 2131231130;
		public static final int st_channel_registerAgreement_tv = 2131231131;
		public static final int st_channel_unAccept = 2131231132;

		private id() {}
	}

	public static final class layout {
		public static final int st_channel_certification_dialog = 2131427429;
		public static final int st_channel_guide_dialog = 2131427430;
		public static final int st_channel_permission_dialog = 2131427431;
		public static final int st_channel_user_agreement = 2131427432;

		private layout() {}
	}

	public static final class mipmap {
		public static final int ic_launcher = 2131492864;
		public static final int ic_launcher_round = 2131492865;

		private mipmap() {}
	}

	public static final class string {
		public static final int app_name = 2131623963;

		private string() {}
	}

	public static final class style {
		public static final int Theme_三唐聚合sdk = 2131689938;

		private style() {}
	}

	public static final class xml {
		public static final int filepaths = 2131820546;

		private xml() {}
	}
}
