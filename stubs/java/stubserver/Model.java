package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The records the stand-in backend keeps in memory. Field names follow the seed file
 * (stubserver/seed.json), which Gson reads straight into {@link Seed}.
 */
final class Model {

    private Model() {
    }

    static class Region {
        int id;
        String name, adcode, citycode, parentid;
        double latitude, longitude;
    }

    static class Classify {
        int id;
        String name, logo = "";
        List<Classify> children = new ArrayList<>();
    }

    static class Version {
        String anver, anurl, iosver, iosurl, txt, ctime;
    }

    static class Banner {
        String city, url, title;
        long discountId;
    }

    static class User {
        long id, companyId;
        String phone, password, name, portrait = "", openid, city, pushtoken;
        boolean deleted;
    }

    static class Company {
        long id, ownerId, classifyId1, classifyId2, tradeareaId;
        String companyname, address, businesshours, phone, province, city, district;
        String idCardPic, licencePic, permitPic, storePic, miniProgramQRCode, publicAccountQRCode, webLink;
        double latitude, longitude;
        int type = 1, approve;
        String reason = "";
        List<String> pics = new ArrayList<>();
    }

    static class TradeArea {
        long id;
        String name, address, province, city, district;
        double latitude, longitude;
        int type = 1, viewcount;
        List<String> pics = new ArrayList<>();
    }

    static class Discount {
        long id, companyId, weekendClassifyId, startTime, endTime, createdAt;
        String type, content, price, discountPrice;
        int activityType, freeCount, assistanceCount, viewCount;
        /** Seed only: start and end in days from the server's start. */
        int startDays, endDays;
        boolean deleted;
        List<String> pics = new ArrayList<>();
    }

    /** A collection or a star of a discount by a user. */
    static class Mark {
        long userId, discountId, time;
    }

    static class Comment {
        long id, companyId, discountId, userId, rootId, replyId, replyUserId, time;
        String content;
        int credit, service;
        List<String> pics = new ArrayList<>();
    }

    /** A FREE gift shared by a user: 0 collecting assists, 1 claimable, 2 taken. */
    static class Share {
        long id, userId, discountId, createdAt, takenAt;
        int status;
        Set<String> assists = new HashSet<>();
    }

    static class Msg {
        long id, userId, businessid, time;
        int type;
        String title, content;
        boolean read;
    }

    static class Upload {
        final String type;
        final byte[] bytes;

        Upload(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The reference data and the first records, as stored in seed.json. */
    static class Seed {
        List<Region> regions = new ArrayList<>();
        List<Classify> classifies = new ArrayList<>();
        List<Classify> weekendClassifies = new ArrayList<>();
        Version version;
        List<Banner> banners = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<TradeArea> tradeAreas = new ArrayList<>();
        List<Company> companies = new ArrayList<>();
        List<Discount> discounts = new ArrayList<>();
    }
}
