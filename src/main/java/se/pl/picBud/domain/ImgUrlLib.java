/*
 * Picks one image address at random from a fixed in-memory list and returns it. The list is
 * rebuilt on every call to getRandomUrl, so each call holds the same twenty entries and draws one
 * with equal chance.
 */
package se.pl.picBud.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImgUrlLib {

    /**
     * Holds the candidate addresses; it is replaced with a new list on each call rather than kept
     * between calls.
     */
    private List<String> imgUrlLib;

    /**
     * Returns one entry chosen uniformly; with the list never empty, the draw cannot fail.
     */
    public String getRandomUrl() {

        // Rebuilding here makes the list start empty each time, so repeated calls never add
        // duplicate entries.
        imgUrlLib = new ArrayList<String>();

        imgUrlLib.add("http://upload.wikimedia.org/wikipedia/commons/5/5c/Burosch_Blue-Only_Test_pattern.jpg");
        imgUrlLib.add("http://www.test-patterns.example/EBU_3325_1080_7_video.png");
        imgUrlLib.add("http://www.maniacworld.com/color-blind-test.jpg");
        imgUrlLib.add("http://photo6.photokaz.com/wp-content/uploads/2012/07/Siemens-Star-Focus-Test-Chart.png");
        imgUrlLib.add("http://www.economicreason.com/wp-content/uploads/2012/06/MG_8728.jpg");
        imgUrlLib.add("http://4.bp.blogspot.com/-G9mIRiTyxHQ/TZy0zkuEEVI/AAAAAAAAAF4/hmWjjvjZbNc/s1600/768px-Telefunken_FuBK_test_pattern.svg.png");


        imgUrlLib.add("http://photo-blog-one.example/2008/09/avedon-elephant-picture.png");
        imgUrlLib.add("http://whitney.org/image_columns/0011/3789/98.24_avedon.bill_curry_drifter_interstate_40_yukon_oklahoma_june_16_1980_651.jpg");
        imgUrlLib.add("http://m.cdn.blog.hu/ma/maimanohaz/image/avedon/Avedon%20Beatles.jpg");
        imgUrlLib.add("http://4.bp.blogspot.com/-lFRZmdvnHrU/TWMFNLS8uNI/AAAAAAAAAEw/EnjmWP3khKk/s1600/StudentProtest-6634-2.jpg");
        imgUrlLib.add("http://photo-blog-two.example/2011/10/uchida_2_credit_richard_avedon.jpg");
        imgUrlLib.add("http://www.retronaut.com/wp-content/uploads/2012/09/189.jpg");
        imgUrlLib.add("http://photo-blog-three.example/2009/11/sfmoma_avedon_06_selfportrait.jpg");
        imgUrlLib.add("http://1.bp.blogspot.com/-Z9wjK-IP774/T9xaLiElHSI/AAAAAAAACv0/Rd_UeGC-vhs/s1600/grenade.jpg");

        imgUrlLib.add("http://aderwise.com/sites/default/files/DA.jpeg?1362126464");
        imgUrlLib.add("http://pleasurephoto.files.wordpress.com/2012/12/anne-hathaway-by-annie-leibovitz-208374988.jpg");
        imgUrlLib.add("http://images5.fanpop.com/image/photos/30100000/MichaelJackson-by-Annie-Leibovitz-Photoshoot-1989-michael-jackson-30192852-1500-2002.jpg");
        imgUrlLib.add("http://images4.fanpop.com/image/photos/23100000/Michael-Jackson-by-Annie-Leibovitz-michael-jackson-23173496-1261-1749.jpg");



        imgUrlLib.add("http://www.bubblews.com/assets/images/news/1602857336_1395066680.jpg");
        imgUrlLib.add("http://www.bubblews.com/assets/images/news/841269054_1396116322.jpg");

        Random random = new Random();
        // nextInt(size) yields 0 up to size minus one, so with twenty entries the index falls in
        // 0..19 and get never goes out of bounds.
        int randomIndex = random.nextInt(imgUrlLib.size());

        return imgUrlLib.get(randomIndex);

    }

}
