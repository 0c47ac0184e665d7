package org.briratix.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PagerTest {

    private static PageControl control(PageStyle style, long page, long rows) {
        PageControl pc = new PageControl(style);
        pc.setLinkUrl("/list?p=");
        pc.setIndex_curPage(page);
        pc.setSize_totalRows(rows);
        return pc;
    }

    @Test
    public void smartadminLinksAroundTheCurrentPage() {
        PageControl pc = control(new PS_smartadmin(), 2, 23);
        String html = pc.create_link();
        assertTrue(html.contains("<li class=\"active\"><a>2</a></li>"));
        assertTrue(html.contains("<a class=\"prev\" href=\"/list?p=1\">"));
        assertTrue(html.contains("<a class=\"next\" href=\"/list?p=3\">"));
        assertTrue(html.contains("<span class=\"text-primary\">23</span>条，<span class=\"txt-color-darken\">3</span>页"));
        assertEquals(10, pc.getIndex_curRows());
        assertEquals("", control(new PS_smartadmin(), 1, 9).create_link());
    }

    @Test
    public void smartadminKeepsItsLinkCountOverRenderings() {
        PageControl pc = control(new PS_smartadmin(), 5, 100);
        pc.config();
        assertEquals(40, pc.getIndex_curRows());
        for (int i = 0; i < 2; i++) {
            String html = pc.create_link();
            assertTrue(html, html.contains("<li><a href=\"/list?p=2\">2</a></li>"));
            assertTrue(html, html.contains("<li><a href=\"/list?p=8\">8</a></li>"));
            assertFalse(html, html.contains("<li><a href=\"/list?p=9\">9</a></li>"));
        }
    }

    @Test
    public void mtjhArrowsPositionAndPageSize() {
        String html = control(new PS_mtjh(), 1, 23).create_link();
        assertTrue(html.startsWith("<div class='pagebarx'><div class = 'pagebar'><div class='pg'><i class='pg_l'></i>"));
        assertTrue(html.contains("1/3"));
        assertTrue(html.contains("<a href='/list?p=2'><i class='pg_r'></i></a>"));
        assertTrue(html.contains("p_size_row='+this.value"));
        assertEquals("", control(new PS_mtjh(), 1, 0).create_link());
    }

    @Test
    public void pagingClampsToTheLastPage() {
        Paging paging = Paging.pageSet(5, 10, 23);
        assertEquals(3, paging.dataTotalPage);
        assertEquals(3, paging.dataCurrentPage);
        assertEquals(20, paging.dataStatPoint);
        assertEquals(1, Paging.pageSet(0, 10, 23).dataCurrentPage);
    }

    @Test
    public void playPageRendersTheLastPage() {
        PlayPage page = new PlayPage();
        page.setLink("/p/");
        page.setTotal_rows(23);
        page.setCur_page(9);
        String html = page.create_link();
        assertTrue(html.contains("<li class=\"active\"><a>3</a></li>"));
        assertTrue(html.contains("<a class=\"prev\" href=\"/p/2\">"));
        assertFalse(html.contains("class=\"next\""));
        assertEquals(20, page.getCur_rows());
    }

    @Test
    public void playPageKeepsItsLinkCountOverRenderings() {
        PlayPage page = new PlayPage();
        page.setLink("/p/");
        page.setTotal_rows(100);
        page.setCur_page(5);
        page.config();
        assertEquals(40, page.getCur_rows());
        for (int i = 0; i < 2; i++) {
            String html = page.create_link();
            assertTrue(html, html.contains("<li><a href=\"/p/2\">2</a></li>"));
            assertTrue(html, html.contains("<li><a href=\"/p/8\">8</a></li>"));
            assertFalse(html, html.contains("<li><a href=\"/p/9\">9</a></li>"));
        }
    }

    @Test
    public void noRowsGiveAnEmptyFirstPage() {
        PageControl pc = control(new PS_smartadmin(), 2, 0);
        assertEquals("", pc.create_link());
        assertEquals(0, pc.getIndex_curRows());
        PlayPage page = new PlayPage();
        page.setCur_page(2);
        assertEquals("", page.create_link());
        assertEquals(0, page.getCur_rows());
    }
}
