/*
 * Parses one team-list XML node into the home and away teams plus several rosters of players, and
 * builds a flat list for display. The constructor reads each Team first. It then builds InsOuts
 * for the ins and outs, and TeamListSection objects for the field, interchange, emergency and
 * basic rosters; each of these splits its Player children into Home and Away. hasInsOuts,
 * hasFieldData and hasBasicPlayerList record which child elements were present, but every section
 * object is built whatever those flags say. Player also serves as a team header row, so
 * basicPlayerList can mix headers with players.
 */
package com.belravel.nba.mobile.gamestats.teams;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamListData {

    public Team HomeTeam;

    public Team AwayTeam;

    public InsOuts InsSection;
    public InsOuts OutsSection;
    public boolean hasInsOuts = false;

    public TeamListSection FieldSection;
    public boolean hasFieldData = false;

    public TeamListSection InterchangeSection;

    public TeamListSection EmergencySection;

    public boolean hasInterchanges;
    public boolean hasEmergencies;
    private TeamListSection BasicPlayerList;
    public boolean hasBasicPlayerList = false;


    public ArrayList<Player> basicPlayerList;

    public TeamListData(Node TeamListData) {
        HomeTeam = new Team(TeamListData.getChildWithName("HomeTeam"));
        AwayTeam = new Team(TeamListData.getChildWithName("AwayTeam"));

        // hasInsOuts is true when at least one of the two sections exists, so either InsSection or
        // OutsSection can still hold no players; InsOuts.isEmpty tells them apart.
        if (TeamListData.hasChildWithName("InsSection") || TeamListData.hasChildWithName("OutsSection")) {
            hasInsOuts = true;
        }
        InsSection = new InsOuts(TeamListData.getChildWithName("InsSection"));
        OutsSection = new InsOuts(TeamListData.getChildWithName("OutsSection"));

        if (TeamListData.hasChildWithName("FieldSection")) {
            this.hasFieldData = true;
        }

        FieldSection = new TeamListSection(TeamListData.getChildWithName("FieldSection"));
        InterchangeSection = new TeamListSection(TeamListData.getChildWithName("InterchangeSection"));
        EmergencySection = new TeamListSection(TeamListData.getChildWithName("EmergencySection"));

        if (TeamListData.hasChildWithName("BasicPlayerList")) {
            this.hasBasicPlayerList = true;
        }
        // BasicPlayerList is private and is read only here; callers get its players through
        // basicPlayerList, whose name differs only in case.
        BasicPlayerList = new TeamListSection(TeamListData.getChildWithName("BasicPlayerList"));

        // Capacity is both rosters plus two team header entries. The order is home header, home
        // players, away header, away players. With 3 home and 2 away players the list holds 7
        // entries, and the away header sits at index 4.
        basicPlayerList = new ArrayList<>(BasicPlayerList.Away.size() + BasicPlayerList.Home.size() + 2);

        String homeTeamLogoUrl = LogoFactory.logoUrl(HomeTeam.getTriCode(), LogoFactory.BackgroundType.FLAG);
        // The header row carries the team name, the team's flag logo URL and the tricode, which is
        // stored in the Player's Id.
        basicPlayerList.add(new Player(HomeTeam.getName(), homeTeamLogoUrl, HomeTeam.TriCode));
        basicPlayerList.addAll(BasicPlayerList.Home);

        String awayTeamLogoUrl = LogoFactory.logoUrl(AwayTeam.getTriCode(), LogoFactory.BackgroundType.FLAG);
        basicPlayerList.add(new Player(AwayTeam.getName(), awayTeamLogoUrl, AwayTeam.TriCode));
        basicPlayerList.addAll(BasicPlayerList.Away);
    }

    /**
     * Holds the four string attributes of a team element. Id is stored but has no getter here.
     */
    public class Team {
        String TriCode;
        String Id;
        String Name;
        String FullName;

        public Team(Node TeamElement){
            this.TriCode = TeamElement.getAttributeWithName("TriCode");
            this.Id = TeamElement.getAttributeWithName("Id");
            this.Name = TeamElement.getAttributeWithName("Name");
            this.FullName = TeamElement.getAttributeWithName("FullName");
        }

        public String getTriCode() {
            return TriCode;
        }

        public String getName() {
            return Name;
        }
        public String getFullName() {
            return FullName;
        }
    }

    public class InsOuts {
        String Title;
        public ArrayList<Player> Home;
        public ArrayList<Player> Away;

        /**
         * Reads the Title attribute, then the Home and Away Player children, into two lists in
         * document order.
         */
        public InsOuts (Node InsOuts) {
            Title = InsOuts.getAttributeWithName("Title");

            Node HomeElement = InsOuts.getChildWithName("Home");
            Node AwayElement = InsOuts.getChildWithName("Away");

            this.Home = new ArrayList<>(HomeElement.countChildrenWithName("Player"));
            this.Away = new ArrayList<>(AwayElement.countChildrenWithName("Player"));

            for (Node e: HomeElement.getChildrenWithName("Player")) {
                this.Home.add(new Player(e));
            }

            for (Node e: AwayElement.getChildrenWithName("Player")) {
                this.Away.add(new Player(e));
            }
        }

        /**
         * Reports empty when either list is null or both lists have no players. A section with
         * players on only one side is not empty.
         */
        public boolean isEmpty() {
            return (this.Home == null || this.Away == null || (this.Home.isEmpty() && this.Away.isEmpty()));
        }
    }

    /**
     * Each side's players are kept twice: in a list in document order, and in a map keyed by
     * PositionId.
     */
    public class TeamListSection {
        public HashMap<String, Player> HomeMap;
        public HashMap<String, Player> AwayMap;

        public ArrayList<Player> Home;
        public ArrayList<Player> Away;

        public TeamListSection (Node sectionNode) {
            Node HomeElement = sectionNode.getChildWithName("Home");
            Node AwayElement = sectionNode.getChildWithName("Away");

            this.HomeMap = new HashMap<>(HomeElement.countChildrenWithName("Player"));
            this.AwayMap = new HashMap<>(AwayElement.countChildrenWithName("Player"));

            this.Home = new ArrayList<>(HomeElement.countChildrenWithName("Player"));
            this.Away = new ArrayList<>(AwayElement.countChildrenWithName("Player"));

            for (Node e: HomeElement.getChildrenWithName("Player")) {
                Player player = new Player(e);

                // HashMap.put replaces an earlier player that has the same PositionId. The map can
                // then hold fewer entries than the list, which keeps every player.
                HomeMap.put(player.PositionId, player);
                Home.add(player);
            }

            for (Node e: AwayElement.getChildrenWithName("Player")) {
                Player player = new Player(e);

                AwayMap.put(player.PositionId, player);
                Away.add(player);
            }
        }
    }

    /**
     * Represents either a player parsed from XML or, through the three-argument constructor, a
     * team header row; isTeamHeader tells the two apart.
     */
    public class Player {
        String Id;
        String Name;
        String FullName;
        String Reason;

        String Number;
        String Position;
        String PositionId;
        String ImageUrl;
        boolean IsNew;

        boolean isTeamHeader;

        /**
         * Header rows set only Name, ImageUrl, Id (holding the tricode) and the header flag. The
         * other strings stay null and IsNew stays false.
         */
        public Player(String teamName, String teamLogoUrl, String tricode)
        {
            this.Name = teamName;
            this.ImageUrl = teamLogoUrl;
            this.isTeamHeader = true;
            this.Id = tricode;
        }

        public Player(Node PlayerElement) {
            this.Id = PlayerElement.getAttributeWithName("Id");
            this.Name = PlayerElement.getAttributeWithName("Name");
            this.FullName = PlayerElement.getAttributeWithName("FullName");
            this.Reason = PlayerElement.getAttributeWithName("Reason");

            this.Number = PlayerElement.getAttributeWithName("Number");
            this.Position = PlayerElement.getAttributeWithName("Position");
            this.PositionId = PlayerElement.getAttributeWithName("PositionId");
            // ImageUrl comes from the text of a child element, not from an attribute like the
            // other fields.
            this.ImageUrl = PlayerElement.getTextForChild("ImageUrl");
            this.IsNew = PlayerElement.getBooleanAttributeWithName("IsNew");
        }

        public CharSequence getName() {
            return Name;
        }

        public CharSequence getId() {
            return Id;
        }

        public String getImageUrl() {
            return  ImageUrl;
        }


        public CharSequence getNumber() {
            return Number;
        }

        public boolean isNew() {
            return IsNew;
        }

        public boolean isTeamHeader() {
            return isTeamHeader;
        }
    }


}
