/*
 * Lists the game's achievements, each with an icon plus an English and a Russian name and
 * description, and returns the text for whichever language Lang.current selects at call time.
 */
package com.galtavan.data;

public enum AchievementType {

    FIRST_STEP ("🐣","First Step","Первый шаг","Play your first game",       "Сыграй первую игру"),
    SNAKE_50   ("🐍","Snake ×50", "Змейка ×50", "Eat 50 in one game",        "50 еды за одну игру"),
    VETERAN    ("🎖","Veteran",   "Ветеран",    "Play 200 games",             "Сыграй 200 игр"),
    BOMB_EATER ("💣","Bomb Eater","Пожиратель бомб","Eat a bomb",             "Съешь бомбу"),
    SURVIVOR   ("🧱","Wall Hugger","Выживший", "Survive 5 wall cycles",      "Переживи 5 циклов"),
    RICH       ("⭐","Rich",      "Богач",       "Earn 1000 points",           "Заработай 1000 очков"),
    DAILY      ("📅","Daily Hero","Герой дня",  "Complete daily",             "Пройди дневной вызов"),
    SPEEDY     ("🏃","Speedy",   "Скоростной",  "Score 10, Time Attack",      "10 в Time Attack"),
    COLLECTOR  ("🍱","Collector","Коллекционер","Eat all 6 food types",        "Все 6 видов еды"),
    SHOPPER    ("🛒","Shopaholic","Транжира",  "Buy 3 shop items",           "Купи 3 предмета"),
    WALL_MASTER("🌪","Wall Master","Мастер стен","Score 10, Living Walls",     "10 в Живых стенах"),
    RACER      ("🏎","Racer",    "Гонщик",     "Travel 500 cells",           "500 клеток за игру"),
    ;

    public final String icon;
    /**
     * The localized texts stay private, so callers go through displayName and displayDesc; icon is
     * public and shared by both languages.
     */
    private final String nameEn, nameRu, descEn, descRu;
    AchievementType(String icon, String nameEn, String nameRu, String descEn, String descRu) {
        this.icon=icon; this.nameEn=nameEn; this.nameRu=nameRu; this.descEn=descEn; this.descRu=descRu;
    }
    /**
     * Only Lang.current == 1 yields Russian; 0 or any other value yields English, so a language
     * switch takes effect on the next call without rebuilding anything.
     */
    public String displayName() { return Lang.current==1?nameRu:nameEn; }
    public String displayDesc() { return Lang.current==1?descRu:descEn; }
}
