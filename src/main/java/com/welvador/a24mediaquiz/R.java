package com.welvador.a24mediaquiz;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int choice_anim=0x7f040000;
        public static final int question_anim=0x7f040001;
        public static final int slide_in_left=0x7f040002;
        public static final int slide_in_right=0x7f040003;
        public static final int slide_out_left=0x7f040004;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int button_color=0x7f080004;
        public static final int gradient_end=0x7f080009;
        public static final int gradient_start=0x7f080008;
        public static final int header_text=0x7f080002;
        public static final int notif_color=0x7f080006;
        public static final int notif_shadow=0x7f080007;
        public static final int question_bg=0x7f08000a;
        public static final int stats_value=0x7f080005;
        public static final int title_border=0x7f080003;
        public static final int title_color=0x7f080000;
        public static final int title_text_color=0x7f080001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int button_font=0x7f060010;
        public static final int button_height=0x7f060009;
        public static final int button_width=0x7f06000a;
        public static final int circle_indicator_radius=0x7f060008;
        public static final int desc_font=0x7f060012;
        public static final int desc_padding=0x7f060003;
        public static final int dialog_font=0x7f060017;
        public static final int game_button_font=0x7f06000f;
        public static final int game_nav_font=0x7f060014;
        public static final int game_over_font=0x7f060013;
        public static final int glass_dimen=0x7f06000c;
        public static final int grid_item=0x7f060007;
        public static final int question_font=0x7f060015;
        public static final int question_height=0x7f06000e;
        public static final int question_padding=0x7f060006;
        public static final int question_view_height=0x7f06000d;
        public static final int quiz_padding=0x7f060004;
        public static final int result_button_width=0x7f06000b;
        public static final int stats_font=0x7f060016;
        public static final int stats_padding=0x7f060005;
        public static final int title_font=0x7f060011;
        public static final int title_padding=0x7f060002;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int button_border=0x7f020001;
        public static final int button_selector=0x7f020002;
        public static final int correct=0x7f020003;
        public static final int game_dialog_bg=0x7f020004;
        public static final int game_dialog_item_selector=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int main_bg=0x7f020007;
        public static final int message_dialog_bg=0x7f020008;
        public static final int play=0x7f020009;
        public static final int question=0x7f02000a;
        public static final int question_border=0x7f02000b;
        public static final int stat_border=0x7f02000c;
        public static final int stat_value_border=0x7f02000d;
        public static final int title_border=0x7f02000e;
        public static final int wrong=0x7f02000f;
    }
    public static final class id {
        public static final int attemptsTV=0x7f0a001e;
        public static final int bestScoreTV=0x7f0a0023;
        public static final int bestTimeTV=0x7f0a0022;
        public static final int buttonLayout=0x7f0a0020;
        public static final int buttonsView=0x7f0a0013;
        public static final int completedTV=0x7f0a001f;
        public static final int descTV=0x7f0a0033;
        public static final int dotsProgressBar=0x7f0a0001;
        public static final int durationTV=0x7f0a001c;
        public static final int gameOverTV=0x7f0a0011;
        public static final int gameView=0x7f0a0008;
        public static final int helpButton=0x7f0a0016;
        public static final int imageView=0x7f0a002c;
        public static final int instructionsView=0x7f0a0012;
        public static final int listView=0x7f0a0002;
        public static final int magnifyingGlassIV=0x7f0a000c;
        public static final int messageTV=0x7f0a0030;
        public static final int nextButton=0x7f0a000e;
        public static final int okButton=0x7f0a0031;
        public static final int pauseButton=0x7f0a0009;
        public static final int playButton=0x7f0a0014;
        public static final int playIcon=0x7f0a0027;
        public static final int pointsTV=0x7f0a001d;
        public static final int prevButton=0x7f0a000d;
        public static final int proceedButton=0x7f0a0029;
        public static final int profileButton=0x7f0a0015;
        public static final int progressBar=0x7f0a0010;
        public static final int questionChoicesView=0x7f0a000f;
        public static final int questionTV=0x7f0a000b;
        public static final int questionView=0x7f0a000a;
        public static final int quitButton=0x7f0a002e;
        public static final int quizContentView=0x7f0a0017;
        public static final int quizDescriptionView=0x7f0a0019;
        public static final int quizLengthTV=0x7f0a001b;
        public static final int replayButton=0x7f0a0028;
        public static final int resultsTable=0x7f0a0021;
        public static final int resumeButton=0x7f0a002f;
        public static final int scoreLabel=0x7f0a0006;
        public static final int scoreTV=0x7f0a0007;
        public static final int skipButton=0x7f0a002b;
        public static final int startButton=0x7f0a0018;
        public static final int statsTable=0x7f0a001a;
        public static final int textView=0x7f0a002d;
        public static final int textView1=0x7f0a0025;
        public static final int timeLabel=0x7f0a0004;
        public static final int timeTV=0x7f0a0005;
        public static final int timerView=0x7f0a0003;
        public static final int title=0x7f0a0032;
        public static final int titleView=0x7f0a0000;
        public static final int totalScoreTV=0x7f0a0024;
        public static final int videoImageView=0x7f0a0026;
        public static final int videoView=0x7f0a002a;
    }
    public static final class layout {
        public static final int activity_category=0x7f030000;
        public static final int activity_game=0x7f030001;
        public static final int activity_how_to_play=0x7f030002;
        public static final int activity_main=0x7f030003;
        public static final int activity_quiz=0x7f030004;
        public static final int activity_results=0x7f030005;
        public static final int activity_splash=0x7f030006;
        public static final int category_list_item=0x7f030007;
        public static final int game_lost_dialog=0x7f030008;
        public static final int game_paused_dialog=0x7f030009;
        public static final int message_dialog=0x7f03000a;
        public static final int progress_dialog=0x7f03000b;
        public static final int quiz_choice=0x7f03000c;
        public static final int quiz_list_item=0x7f03000d;
    }
    public static final class raw {
        public static final int quiz_splash_vid=0x7f050000;
    }
    public static final class string {
        public static final int action_settings=0x7f07001f;
        public static final int app_name=0x7f070000;
        public static final int attempts=0x7f070015;
        public static final int back=0x7f070012;
        public static final int best_score=0x7f070006;
        public static final int best_time=0x7f070004;
        public static final int categories=0x7f070001;
        public static final int completed=0x7f070016;
        public static final int completion_time=0x7f070003;
        public static final int duration=0x7f070017;
        public static final int game_over=0x7f070002;
        public static final int game_results=0x7f070009;
        public static final int game_score=0x7f070005;
        public static final int hello_world=0x7f070021;
        public static final int how_to_play=0x7f07001e;
        public static final int learn_to_play=0x7f07001d;
        public static final int menu=0x7f07000f;
        public static final int next_question=0x7f070010;
        public static final int no_of_questions=0x7f070018;
        public static final int pause=0x7f070014;
        public static final int play_again=0x7f07000d;
        public static final int play_instructions=0x7f070020;
        public static final int play_now=0x7f07001c;
        public static final int points=0x7f070019;
        public static final int prev_question=0x7f070011;
        public static final int profile=0x7f07000e;
        public static final int quit=0x7f07000c;
        public static final int resume=0x7f07000a;
        public static final int score=0x7f07001a;
        public static final int skip=0x7f07000b;
        public static final int start=0x7f070013;
        public static final int time=0x7f07001b;
        public static final int total_score=0x7f070007;
        public static final int unlocked_video=0x7f070008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int transparent_dialog=0x7f090002;
    }
}
