/*
 * Serves a page that shows queue load over a date range as a clustered bar chart image. The
 * service method gets the session bean and its resource bundles, turns request parameters into a
 * start and end date, asks WFReport for the queue load history, and splits the range into day,
 * week, month or quarter buckets. It then folds each result row into three series: running work
 * item total, processed count and active users. It draws them with drawClusteredBarChart into a
 * JPEG under the application path and writes HTML that points at that image. The other chart and
 * sizing helpers keep no shared state; the sizing helpers only feed the draw methods.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.jCharts.axisChart.AxisChart;
import org.jCharts.chartData.AxisChartDataSet;
import org.jCharts.chartData.DataSeries;
import org.jCharts.chartData.PieChartDataSet;
import org.jCharts.encoders.JPEGEncoder13;
import org.jCharts.nonAxisChart.PieChart2D;
import org.jCharts.properties.AxisProperties;
import org.jCharts.properties.BarChartProperties;
import org.jCharts.properties.ChartProperties;
import org.jCharts.properties.ClusteredBarChartProperties;
import org.jCharts.properties.LegendAreaProperties;
import org.jCharts.properties.LegendProperties;
import org.jCharts.properties.LineChartProperties;
import org.jCharts.properties.PieChart2DProperties;
import org.jCharts.properties.PointChartProperties;
import org.jCharts.test.TestDataGenerator;
import org.jCharts.types.ChartType;

/**
 * Extends HttpJspBase, so the container calls _jspService for every request, and _jspx_init runs
 * once, guarded by the static _jspx_inited flag.
 */
public class queue_0005fload_0005fgraph extends HttpJspBase {

    // PieChart help using jCharts
    public void drawPieChart(String strImagePath, String strTitle, String[] strLabels, double[] data, 
    
    PieChart2DProperties pieChart2DProperties, ChartProperties chartProperties, LegendProperties legendProperties, int nWidth, int nHeight) {
    
        // Check if subclasses passed their own properties and if not use the defauls
        if(pieChart2DProperties == null){
            pieChart2DProperties = new PieChart2DProperties();
        }
        
        if(chartProperties == null){
            chartProperties = new ChartProperties();
        }
    
        if(legendProperties == null){
            // The LegendProperties object is cast to LegendAreaProperties to reach these setters;
            // the placement value 1 is passed on as it stands.
            legendProperties = new LegendProperties();
            // set up the number of columns
            ((LegendAreaProperties) legendProperties).setNumColumns(2);
            // set the legend placement
            ((LegendAreaProperties) legendProperties).setPlacement(1);
        }    
    
        PieChart2D     pieChart2D     = null;
        
        try{
            
            // One random paint per label, so slice colors can differ from one call to the next.
            Paint[]  paints = TestDataGenerator.getRandomPaints(strLabels.length);
            
            PieChartDataSet pieDataSet    = new PieChartDataSet(strTitle, data, strLabels, paints,pieChart2DProperties);
            // The nHeight argument is overwritten here, so the pie height depends only on the
            // label count through getPieChartHeight.
            nHeight = getPieChartHeight(strLabels.length);
            pieChart2D     = new PieChart2D( pieDataSet, legendProperties, chartProperties,nWidth,nHeight);

            //write the chart to an output file using the JPEGEncoder13
            FileOutputStream fos =  new FileOutputStream(strImagePath);  
            // Encodes the whole chart as a JPEG at quality 1.0f straight into the file at
            // strImagePath.
            JPEGEncoder13.encode(pieChart2D, 1.0f, fos);    
            fos.close(); 

        }catch(Exception e){
        }catch(Throwable e){
        }
    }
    
    public int getPieChartHeight(int nLength){
        
        int nHeight = 0;
        if (nLength > 20){
            // Above 20 labels the height grows with the label count: 30 labels give (30/2)*23 =
            // 345 pixels, and 31 labels also give 345 because of integer division; 20 or fewer
            // labels get a fixed 300.
            nHeight = (nLength/2)*23;
        }
        else{
            nHeight = 300;
        }
        return nHeight;
    }

    // Line Chart help using jCharts
    public void drawLineChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, double [][] data,    
    
    LineChartProperties lineChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties,     
    
    int nWidth, int nHeight, String strChartFlag,ResourceBundle genRSB) {
    
        float barChartWidthPercentage = .2f;
        // if drawing a line chart subclasses will need to pass their own properties, otherwise it will use defaults
        if(lineChartProperties == null){
            // Three default strokes and three circle shapes, one pair per series that the default
            // properties cover.
            Stroke[] strokes = {LineChartProperties.DEFAULT_LINE_STROKE, LineChartProperties.DEFAULT_LINE_STROKE, 
            
            LineChartProperties.DEFAULT_LINE_STROKE};
            
            Shape[] shapes = {PointChartProperties.SHAPE_CIRCLE, PointChartProperties.SHAPE_CIRCLE, 
            
            PointChartProperties.SHAPE_CIRCLE};
            
            lineChartProperties = new LineChartProperties(strokes,shapes);
        
            // check for the width percentage according to number of data items
            if (data[0].length < 5){
                // For 3 points, 3/2 is 1, so .2f/(2-1) stays .2; for 1 point, 1/2 is 0, so the
                // value halves to .1.
                barChartWidthPercentage = barChartWidthPercentage/(2-(int)(data[0].length/2));
            }
        }
        
        if(chartProperties == null){
            chartProperties = new ChartProperties();
        }
    
        if(axisProperties == null){
            axisProperties = new AxisProperties();
            // Font family names come from bundle keys, so genRSB must be non-null whenever
            // axisProperties is passed as null; it is also read for the legend label below.
            axisProperties.setScaleFont(new Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"),Font.PLAIN,10));
            axisProperties.setAxisTitleFont(new Font(genRSB.getString("FONT_ARIAL_NARROW"),Font.PLAIN,14));
    
        }
        
        if(legendProperties == null){
            legendProperties = new LegendProperties();
        }
        
        
        AxisChart axisChart = null;
        
        try{
            DataSeries  dataSeries  = new DataSeries(xAxisLabels, xAxisTitle,  yAxisTitle,  strTitle);
    
            // The legend has a single label, taken from the WORKITEMS bundle key.
            String[] legendLabels = { genRSB.getString("WORKITEMS")};
            
            // get the image width based on number of data points and label size
            if (nWidth == -1){
                // A width of -1 asks for automatic sizing: 5 or fewer points get 500 pixels, and
                // more points get a width measured from the labels and the largest value in the
                // first row.
                if(data[0].length<=5){
                    nWidth = 500;
                }
                else{
                    nWidth = computeImageWidth(xAxisLabels,data[0],axisProperties,strChartFlag);
                }
            }
    
            Paint[] paints = new Paint[data.length];
            // The empty array is replaced by one random paint per data row.
            paints = TestDataGenerator.getRandomPaints(data.length);
            dataSeries.addIAxisChartDataSet( 
                new AxisChartDataSet( 
                    data , legendLabels, paints, ChartType.LINE, lineChartProperties) );
    
            // Fixed padding of 90 between x-axis labels, applied to default and caller-supplied
            // axis properties alike.
            axisProperties.setPaddingBetweenXAxisLabels(90);
            
            axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties,nWidth, nHeight);
            FileOutputStream fos = new FileOutputStream(strImagePath);
            JPEGEncoder13.encode(axisChart, 1.0f, fos);
            
            fos.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        catch(Throwable e){
        }
    }
    
    // Bar Chart help using jCharts
    public void drawBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, double [][] data,    

    BarChartProperties barChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties,     

    int nWidth, int nHeight, String strChartFlag){
    
        
        String[] legendLabels = null;
        float barChartWidthPercentage = .2f;
        // if drawing a bar chart subclasses will need to pass their own properties, otherwise it will use defaults
        if(barChartProperties == null){
            barChartProperties = new BarChartProperties();
            if (data[0].length<4){
                // With fewer than 4 bars, 0 or 1 bars give .2f/2 = .1, and 2 or 3 bars give .2f/1
                // = .2.
                barChartWidthPercentage = barChartWidthPercentage/(2-(int)(data[0].length/2));
            }
            barChartProperties.setWidthPercentage(barChartWidthPercentage);
        }
        
        if(chartProperties == null){
            chartProperties = new ChartProperties();
        }
    
        if(axisProperties == null){
            // The y-axis scale is derived from the first data row only, and only when the caller
            // gave no axis properties.
            double dLargestData = getLargestData(data[0]);
            // dRatio compares the chart height in pixels with the largest value: a height of 300
            // and a largest value of 120 give 2.5, so a custom increment is used.
            double dRatio = (double)nHeight/dLargestData;
            
            // set up the increment value
            if (dRatio > 1){
                try {
                    // Increment examples: a largest value of 120 gives 24, which is rounded down
                    // to 20 and raised to 30; a largest value of 30 gives 6, which becomes 7. If
                    // every value is 0, dRatio is infinite, so the increment becomes 0 and then 1.
                    int nIncrement = ((int)dLargestData)/5;
                    if (nIncrement>=10){
                        nIncrement =(nIncrement/10)*10;
                        nIncrement+= 10;
                    }
                    else{
                        nIncrement++;
                    }
    
                    axisProperties = new AxisProperties(0,nIncrement);
                    axisProperties.setYAxisRoundValuesToNearest(1);
                }catch (Exception e){
                }
            }
            else{
                // When values are larger than the pixel height, the library's default axis
                // properties choose the scale.
                axisProperties = new AxisProperties();
            }
        }
        
        if(legendProperties == null){
            legendProperties = null;
        }   
        
        AxisChart axisChart = null;
        
        try{
            DataSeries  dataSeries  = new DataSeries(xAxisLabels, xAxisTitle,  yAxisTitle,  strTitle);
            
            // get the image width based on number of data points and label size
            
            if (nWidth == -1){
                if(data[0].length<=5){
                    nWidth = 500;
                }
                else{
                    nWidth = computeImageWidth(xAxisLabels,data[0],axisProperties,strChartFlag);
                }
            }
            
            Paint[] paints = new Paint[1];
            paints = TestDataGenerator.getRandomPaints(1);
            
            // A GradientPaint with the same color at both ends paints a solid fill; it replaces
            // the single random paint fetched above.
            paints[0] = (Paint) new GradientPaint(0,0,new Color(37,156,113),nWidth ,nHeight, new Color(37,156,113));
            
            dataSeries.addIAxisChartDataSet( 
                new AxisChartDataSet( 
                    data , legendLabels, paints, ChartType.BAR, barChartProperties) );
    
            axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties,nWidth, nHeight);
            FileOutputStream fos = new FileOutputStream(strImagePath);
            
            JPEGEncoder13.encode(axisChart, 1.0f, fos);
            
            fos.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        catch(Throwable e){
        }
    }    
        
    public void drawClusteredBarChart(String strImagePath, String strTitle, String xAxisTitle, 
    String yAxisTitle, String[] xAxisLabels,String[] strLegendLabels,double [][] data,    

    ClusteredBarChartProperties clusteredBarChartProperties, ChartProperties chartProperties, 
    AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, 
    String strChartFlag){
    
        // Clustered bars use a fixed width percentage of .3 when the caller passes no properties.
        float barChartWidthPercentage = .3f;
        if(clusteredBarChartProperties == null){
            clusteredBarChartProperties = new ClusteredBarChartProperties();
            clusteredBarChartProperties.setWidthPercentage(barChartWidthPercentage);
        }
        
        if(chartProperties == null){
            chartProperties = new ChartProperties();
        }
    
        if(axisProperties == null){
            // The largest value is taken across all rows, not only the first row.
            double dLargestData = getLargestDataDouble(data);
            double dRatio = (double)nHeight/dLargestData;
            
            // set up the increment value
            if (dRatio > 1){
                try {
                    // Unlike drawBarChart, the increment is always rounded down to a multiple of
                    // ten and then raised by ten: 120 gives 24, then 20, then 30; 30 gives 6, then
                    // 0, then 10; all-zero data gives 10.
                    int nIncrement = ((int)dLargestData)/5;
                    nIncrement =(nIncrement/10)*10;
                    nIncrement+= 10;
                    axisProperties = new AxisProperties(0,nIncrement);
                    axisProperties.setYAxisRoundValuesToNearest(1);
                }catch (Exception e){
                }
            }
            else{
                axisProperties = new AxisProperties();
            }
        }
        
        if(legendProperties == null){
            legendProperties = new LegendProperties();
        }   
        
        AxisChart axisChart = null;
        
        try{
            DataSeries  dataSeries  = new DataSeries(xAxisLabels, xAxisTitle,  yAxisTitle,  strTitle);
            
            
            if (nWidth == -1){
                if(data[0].length<=5){
                    nWidth = 500;
                }
                else{
                    // The auto width is measured from the labels and the largest value of the
                    // first row only.
                    nWidth = computeImageWidth(xAxisLabels,data[0],axisProperties,strChartFlag);
                }
            }
            
            
            // Paints are sized to the legend labels, and only the first three entries are given
            // colors here.
            Paint[] paints = new Paint[strLegendLabels.length];
            
            if (strLegendLabels.length >= 1){
                paints[0] = (Paint) new GradientPaint(0,0,new Color(202,61,187),nWidth ,nHeight, new Color(202,61,187));
            }
            if (strLegendLabels.length >= 2){
                paints[1] = (Paint) new GradientPaint(0,0,new Color(184,167,235),nWidth ,nHeight, new Color(184,167,235));
            }
            if (strLegendLabels.length >= 3){
                paints[2] = (Paint) new GradientPaint(0,0,new Color(63,70,158),nWidth ,nHeight, new Color(63,70,158));
            }
            // Each data row is one series, matched by position to strLegendLabels and paints.
            dataSeries.addIAxisChartDataSet( 
                new AxisChartDataSet( 
                    data , strLegendLabels, paints, ChartType.BAR_CLUSTERED, clusteredBarChartProperties));
    
    
            axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties,nWidth, nHeight);
            FileOutputStream fos = new FileOutputStream(strImagePath);
            
            JPEGEncoder13.encode(axisChart, 1.0f, fos);
            
            fos.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        catch(Throwable e){
        }
    }
    
    // helper functions
    public String getShortName(String strName, int nSize) {
        String strShortName = null;
        
        // Names longer than nSize are cut and given an ellipsis: "Processing" with nSize 4 becomes
        // "Proc...".
        if (strName.length() > nSize){
            strShortName = (new StringBuffer().append(strName.substring(0,nSize)).append("...")).toString();
        }
        else{
            strShortName = strName;
        }
        return strShortName;
    }
    
    public String getLongestName(String[] strLabels) {
        String strLongestLabel = "";
        
        // A strict comparison keeps the first of several labels of equal length; an empty array
        // returns "".
        for (int i=0; i<strLabels.length; i++){
            if (strLabels[i].length() > strLongestLabel.length()){
                strLongestLabel = strLabels[i];
            }
        }
        return strLongestLabel;
    }
    
    public double getLargestData(double[] data) {
        // The scan starts from 0, so empty data or data with only negative values returns 0.
        double dLargestData = 0;
        for (int i=0; i<data.length; i++){
            if (data[i] > dLargestData){
                dLargestData = data[i];
            }
        }
        return dLargestData;
    }
    
    public double getLargestDataDouble(double[][] data) {
        double dLargestData = 0;
        for (int i=0; i<data.length; i++){
            // Each row is scanned only up to the first row's length, so all rows must be at least
            // that long.
            for (int j=0;j<data[0].length; j++){
                if (data[i][j] > dLargestData){
                    dLargestData = data[i][j];
                }
            }
        }
        return dLargestData;
    }
    
    public double getSmallestData(double[] data) {
        double dSmallestData = 0;
        // Starts from the first element and takes smaller values only when they are nonzero: {5,
        // 0, 3} gives 3; a leading 0 stays unless a negative value follows; empty data throws.
        dSmallestData = data[0];
        for (int i=0; i<data.length; i++){
            if (data[i] < dSmallestData){
                if(data[i] != 0)
                    dSmallestData = data[i];
            }
        }
        return dSmallestData;
    }
    public int computeImageWidth(String[] strXAxisLabels, double[] data, AxisProperties axisProperties,String strChartFlag) {
        
        // The throwaway 100x100 image only supplies a Graphics2D whose FontRenderContext is used
        // to measure text.
        BufferedImage bufferedImage   = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB );
        Graphics2D    graphics2D = bufferedImage.createGraphics();
        FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
        String strLongestName = getLongestName(strXAxisLabels);
        // The "D" flag pads the longest label with five spaces; any other flag measures it in
        // upper case.
        if ((strChartFlag != null) && strChartFlag.equals("D")){
            strLongestName = (new StringBuffer().append(strLongestName).append("     ")).toString();
        }
        else{
            strLongestName = strLongestName.toUpperCase();
        }
    
        TextLayout labelTextLayout = new TextLayout(strLongestName, axisProperties.getScaleFont(), fontRenderContext);
        float labelWidth = labelTextLayout.getAdvance();
        
        // The product is rounded after adding 1: a longest-label advance of 40.0 with 10 labels
        // gives Math.round(401.0) = 401.
        int nTotalLabelWidth = Math.round(labelWidth*strXAxisLabels.length+1);
        double dLargestData = getLargestData(data);
        // Adds twice the advance of the largest value as Java prints a double, such as "120.0", to
        // make room for the y-axis scale.
        labelTextLayout = new TextLayout(dLargestData+"", axisProperties.getScaleFont(), fontRenderContext);
        labelWidth = labelTextLayout.getAdvance();
        nTotalLabelWidth = (int) (nTotalLabelWidth + labelWidth*2);
        return nTotalLabelWidth;
    }
    public int computeImageHeight() {
        return 0;
    }
    
    // functions to add a date to calendar
    public static String addWeekToCalendar (String strDate, String dbType) {
        GregorianCalendar gc1 = WFUtility.getDateObject(strDate);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The default branch adds 7 - dayOfWeek
        // and lands on Saturday, so Wednesday (4) moves 3 days ahead and Saturday stays put; when
        // dbType matches the tested name, one more day is added and the result lands on Sunday.
        int dayOfWeek = gc1.get(Calendar.DAY_OF_WEEK);
        if (dbType.equalsIgnoreCase("Oracle")){
            gc1.add(Calendar.DATE, 7-dayOfWeek+1);
        }
        else{
            gc1.add(Calendar.DATE, 7-dayOfWeek);
        }
        return (WFUtility.convertDateToString(gc1));
        
    }

    /**
     * Static, so it is shared by every instance; it is checked again inside synchronized(this) so
     * that _jspx_init runs once.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        try {
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // This first content type is replaced below, once the bundle's Encoding value is
            // known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments are the error page for uncaught throwables, session use on, an
            // 8192-byte output buffer and autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
    WFSession wfsession = null;
    // Locking on the session keeps two requests of the same session from each creating a WFSession
    // here.
    synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
            try {
                wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
            } catch (ClassNotFoundException exc) {
                // A missing class is rethrown as InstantiationException with only its message; the
                // outer catch sends it to the error page.
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
            }
            pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
    }
      out.write("\r\n");
// Stores the literal string "UserName" under the session attribute UserName on every request.
request.getSession().setAttribute("UserName","UserName");

    //getting the application path on the server 
    String strApplicationPath = pageContext.getServletContext().getRealPath("/");
    // A trailing separator is ensured because the chart file path is built from this base
    // directory.
    if ( ! strApplicationPath.endsWith(File.separator)){
        strApplicationPath = strApplicationPath + File.separator;
    }

    ResourceBundle genRSB = wfsession.getRSB();  
    ResourceBundle errRSB = wfsession.getErrRSB();
    // load the resource bundles when the session has none yet
    String strLocale = "";
    // Bundles are loaded only when the session has none yet; after that they are reused for the
    // rest of the session.
    if(genRSB==null){
        strLocale = request.getParameter("Locale");
        // A Locale parameter that is missing, empty or the text "null" falls back to the
        // Accept-Language header, and a missing header becomes "".
        strLocale = (strLocale == null || strLocale.equalsIgnoreCase("")|| strLocale.equalsIgnoreCase("null")) ? request.getHeader("Accept-Language") : strLocale;
        if (strLocale == null) strLocale = "";
        Locale uLocale = null;
        // Only the first comma-separated token is used: "en-US,en;q=0.9" gives "en-US", which is
        // split at the first hyphen into Locale("en","US"), while "fr" gives Locale("fr","").
        StringTokenizer st = new StringTokenizer(strLocale,",");
        if (st.hasMoreTokens())
            strLocale = st.nextToken(); 
        int i = strLocale.indexOf("-");
        if(i == -1){
                uLocale = new Locale(strLocale,"");
            }else{
                uLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
            }
        // The cast assumes both bundles load as PropertyResourceBundle; another bundle type would
        // throw ClassCastException.
        PropertyResourceBundle genBundle = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",uLocale);
        wfsession.setRSB(genBundle);
        PropertyResourceBundle errBundle = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",uLocale);
        wfsession.setErrRSB(errBundle);
        genRSB  = wfsession.getRSB();
        errRSB = wfsession.getErrRSB();
        // Passes the bundle's Encoding value to WFUtility once, when the bundles are first loaded.
        WFUtility.setEncoding(genRSB.getString("Encoding"));
    }

    String strEncoding = genRSB.getString("Encoding");
    // Request and response encoding both follow the bundle's Encoding key.
    request.setCharacterEncoding(strEncoding);
    response.setContentType("text/html;charset="+strEncoding);
    // no-store, no-cache and an Expires date of 0 stop browsers from caching the page.
    response.setHeader("Cache-Control","no-store");
    response.setHeader("Pragma","no-cache");
    response.setDateHeader("Expires",0);

      out.write("\r\n");
      out.write("<script>\r\n");
      // The encoding is also written out as the JavaScript global ENCODING.
      out.write("\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n");
      out.write("</script>");
      out.write("\r\n");

//This is the QueueLoad page 

      out.write("\r\n");
      out.write("\r\n");
     
    // Building the date string ... start and end date 
    String startDate = "";
    String endDate = "";
    String strOption = request.getParameter("ReportType");
    
    int nMonth = 0;
    String strMonth = "";
    String strDay = "";

    int weekDate = 0;
    // weekDate is the DAY_OF_WEEK that weeks start on: 2 (Monday) when the cab type matches the
    // tested name, otherwise 1 (Sunday).
    if (wfsession.getCabType().equalsIgnoreCase("Oracle")){
        weekDate = 2;
    }
    else {
        weekDate = 1;
    }
    
    // An empty ReportDuration takes StartDate and EndDate as given; any other value derives the
    // start from EndDate, and a missing ReportDuration throws.
    if ((request.getParameter("ReportDuration").equalsIgnoreCase(""))){
        startDate = request.getParameter("StartDate");
        endDate = request.getParameter("EndDate");
    }
    else{
       
        String tempDate = request.getParameter("EndDate");
        // calcaluate the month and day
        int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
        int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
        int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));
        GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay);
        if (request.getParameter("ReportDuration").equalsIgnoreCase("Week")){
            endDate = WFUtility.convertDateToString(gc);
            gc.add(Calendar.DATE,-7);
            int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
            // This moves back to the start of that week: Wednesday (4) with weekDate 1 moves -3
            // days to Sunday, and with weekDate 2 moves -2 days to Monday; a Sunday with weekDate
            // 2 moves 1 day forward.
            gc.add(Calendar.DATE,-dayOfWeek +weekDate);
            startDate = WFUtility.convertDateToString(gc);
        }
        else if (request.getParameter("ReportDuration").equalsIgnoreCase("Month")){
            endDate = WFUtility.convertDateToString(gc);
            // Month: goes back one month to the first of that month; weekly reports are then
            // pulled back to a week start so the first bucket is a whole week.
            gc.add(Calendar.MONTH,-1);
            gc.set(Calendar.DATE,1);
            if (strOption.equalsIgnoreCase("W")){
                int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
                gc.add(Calendar.DATE,-dayOfWeek + weekDate);
            }
            
            startDate = WFUtility.convertDateToString(gc);
        }
        else if (request.getParameter("ReportDuration").equalsIgnoreCase("Quarter")){
            endDate = WFUtility.convertDateToString(gc);
            gc.add(Calendar.MONTH,-3);
            // Quarter: goes back three months, then snaps to the first day of that calendar
            // quarter, so a month of 5 gives month index 3, day 1.
            nMonth = gc.get(gc.MONTH)+1;
    
            if ((nMonth == 1) || (nMonth == 2) || (nMonth == 3)){
                gc = new GregorianCalendar(gc.get(gc.YEAR),0,1);
            }
            else if ((nMonth == 4) || (nMonth == 5) || (nMonth == 6)){
                gc = new GregorianCalendar(gc.get(gc.YEAR),3,1);
            }
            else if ((nMonth == 7) || (nMonth == 8) || (nMonth == 9)){
                gc = new GregorianCalendar(gc.get(gc.YEAR),6,1);
            }
            else if ((nMonth == 10) || (nMonth == 11) || (nMonth == 12)){
                gc = new GregorianCalendar(gc.get(gc.YEAR),9,1);
            }
    
            if (strOption.equalsIgnoreCase("W")){
                int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
                gc.add(Calendar.DATE,-dayOfWeek + weekDate);
            }
            startDate = WFUtility.convertDateToString(gc);
        }
        else if (request.getParameter("ReportDuration").equalsIgnoreCase("Year")){
            endDate = WFUtility.convertDateToString(gc); 
            // Year: goes back one year; weekly reports snap to a week start, quarterly reports to
            // a quarter start, and monthly and quarterly reports to day 1.
            gc.add(Calendar.YEAR,-1);
            
            nMonth = gc.get(gc.MONTH)+1;
            
            if (strOption.equalsIgnoreCase("W")){
                int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
                gc.add(Calendar.DATE,-dayOfWeek + weekDate);
            }
            else if (strOption.equalsIgnoreCase("Q")){
                if ((nMonth == 1) || (nMonth == 2) || (nMonth == 3)){
                    gc = new GregorianCalendar(gc.get(gc.YEAR),0,1);
                }
                else if ((nMonth == 4) || (nMonth == 5) || (nMonth == 6)){
                    gc = new GregorianCalendar(gc.get(gc.YEAR),3,1);
                }
                else if ((nMonth == 7) || (nMonth == 8) || (nMonth == 9)){
                    gc = new GregorianCalendar(gc.get(gc.YEAR),6,1);
                }
                else if ((nMonth == 10) || (nMonth == 11) || (nMonth == 12)){
                    gc = new GregorianCalendar(gc.get(gc.YEAR),9,1);
                }
    
            }
            
            if (strOption.equalsIgnoreCase("M") || (strOption.equalsIgnoreCase("Q"))){
                gc.set(Calendar.DATE,1);
            }        
            startDate = WFUtility.convertDateToString(gc);
        }
    }

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n\r\n");
  
    // Three series rows: 0 is the running total, 1 is the processed count and 2 is active users.
    int nWidth = Integer.parseInt("3");
    int nSize = 0;
    // nSize, the bucket count for the report type, sizes both arrays, so the bucket loop below
    // must not produce more buckets than it.
    nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate),WFUtility.getDateObject(endDate),request.getParameter("ReportType"));
    
    // data[0] holds bucket start dates, later used as x-axis labels, and data[1] holds bucket end
    // dates.
    String[][] data = new String[2][nSize];
    double[][] reportData = new double[nWidth][nSize];

      out.write("\r\n");
      out.write("\r\n");
 
    String strQueueID = request.getParameter("QueueId");
    
    // A blank QueueId or the text "null" is passed to the report call as null.
    if ((strQueueID == null) || (strQueueID.equalsIgnoreCase("null")) || (strQueueID.equalsIgnoreCase(""))) {
        strQueueID = null;
    }
    
    int nQueueLoadMainCode = 0;
    WFXmlResponse queueLoadXmlResponse = new WFXmlResponse(WFReport.WFGetQueueLoadHistory(
                                                                                        wfsession.getJtsIp(), 
                                                                                        wfsession.getJtsPort(), 
                                                                                        wfsession.getDebugValue(), 
                                                                                        wfsession.getEngineName(),
                                                                                        wfsession.getSessionId(), 
                                                                                        strQueueID, 
                                                                                        startDate, 
                                                                                        endDate,
                                                                                        strOption));
    
    // Any positive MainCode throws WFException except 18, which continues with whatever ResultList
    // the response holds; a non-numeric MainCode throws NumberFormatException.
    nQueueLoadMainCode = (Integer.parseInt(queueLoadXmlResponse.getVal("MainCode")));
    if (nQueueLoadMainCode > 0){
        if (nQueueLoadMainCode != 18){
            throw new WFException(queueLoadXmlResponse.getVal("MainCode"),
                                queueLoadXmlResponse.getVal("SubErrorCode"),
                                queueLoadXmlResponse.getVal("TypeOfError"),
                                queueLoadXmlResponse.getVal("Subject"),
                                queueLoadXmlResponse.getVal("Description"),
                                "Queue Load History");
        }
    }

    WFXmlList queueLoadList = queueLoadXmlResponse.createList("ResultList", "Result");

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\t\r\n");

    int count                = 0;
    String maxDate              = startDate;
    String nextMinDate = startDate;
    
    String strReportType = request.getParameter("ReportType");
    
    // "*" is treated as daily for the branches below, but the loop tests the raw parameter for "*"
    // first.
    if(strReportType.equalsIgnoreCase("*"))
        strReportType ="D";
    // Each bucket becomes an element named by its start date whose text is the bucket index; the
    // list is parsed later so that result rows can look up their bucket by date.
    String dateXml = "<DateList>";
    
    // When the start and end dates are equal there is one bucket, index 0.
    if (!WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate))) {
        // maxDate moves to each bucket's end, and the loop stops once it is no longer before
        // endDate.
        while (WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate))) {
            // "*" records a single bucket keyed by startDate with index 0 and stops.
            if(request.getParameter("ReportType").equalsIgnoreCase("*")){
    
                dateXml = dateXml + "<" +startDate + ">" +
                count + "</" +startDate +">\n";
                break;
            }
            else if (strReportType.equalsIgnoreCase("D")){
                // Daily buckets start and end on the same day; the next bucket starts the day
                // after.
                maxDate = nextMinDate;
                dateXml = dateXml + "<" +nextMinDate + ">" +
                count + "</" +nextMinDate +">\n";
                data[0][count] = nextMinDate;
                data[1][count] = nextMinDate;
                                
                nextMinDate = WFUtility.addDayToCalendar(nextMinDate);
                count++;
            }
            else if (strReportType.equalsIgnoreCase("W")){
                // Weekly buckets end at addWeekToCalendar's week end, clamped to endDate; the next
                // bucket starts the day after.
                maxDate = addWeekToCalendar(nextMinDate,wfsession.getCabType());
                if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate))) {
                    maxDate = endDate;
                }
                dateXml = dateXml + "<" +nextMinDate + ">" +
                count + "</" +nextMinDate +">\n";
                data[0][count] = nextMinDate;
                data[1][count] = maxDate;
                
                nextMinDate = WFUtility.addDayToCalendar(maxDate);
                count++;
            }
            else if (strReportType.equalsIgnoreCase("M")){
                // Monthly buckets end one month on, clamped to endDate.
                maxDate = WFUtility.addMonthToCalendar(nextMinDate);
                dateXml = dateXml + "<" +nextMinDate + ">" +
                count + "</" +nextMinDate +">\n";
                if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate))) {
                    maxDate = endDate;
                }
                
                data[0][count] = nextMinDate;
                data[1][count] = maxDate;
               nextMinDate = WFUtility.addDayToCalendar(maxDate);
                count++;
            }
            else if (strReportType.equalsIgnoreCase("Q")){
                // Quarterly buckets end one quarter on, clamped to endDate.
                maxDate = WFUtility.addQuarterToCalendar(nextMinDate);
                if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate))) {
                    maxDate = endDate;
                }
                data[0][count] = nextMinDate;
                data[1][count] = maxDate;           
                dateXml = dateXml + "<" +nextMinDate + ">" +
                count + "</" +nextMinDate +">\n";
                nextMinDate = WFUtility.addDayToCalendar(maxDate);
                count++;            
            }
        }            
    }
    else{
        dateXml = dateXml + "<" +nextMinDate + ">" +
        0 + "</" +nextMinDate +">\n";
        data[0][0] = startDate;
        data[1][0] = startDate;
    }

      out.write("\r\n");
      out.write("\r\n\r\n");
      		
    String strMinDate = "";
    String strMaxDate = "";
    int nDatePos = 0;
    WFXmlResponse dateListXml = new WFXmlResponse(dateXml);
    String strTemp = "";
    
    int nProcessed = 0;
    int nTerminated = 0;
    int nAborted = 0;
    int nExpired = 0;
    int nNew = 0;
    int nTotal = 0;
    // Total is the starting count of work items that the running total builds on; an empty value
    // counts as 0.
    strTemp = (queueLoadXmlResponse.getVal("Total"));
    if(strTemp.equals("")){
        nTotal = 0;
    }
    else{
        nTotal = Integer.parseInt(strTemp);
    }
    int nActPos = 0;
    
    // The list is reset to its first Result and then walked, with skip moving to the next element.
    queueLoadList.reInitialize(true);
    while (queueLoadList.hasMoreElements(true)){
        strMinDate = queueLoadList.getVal("MinDate");
        // Only the first ten characters of MinDate are kept so they match the date keys; a shorter
        // value throws.
        strMinDate = strMinDate.substring(0,10);
        strMaxDate = queueLoadList.getVal("MaxDate");
        // Rows whose date is not a bucket key leave the counts and the total untouched.
        if (!(dateListXml.getVal(strMinDate).equals(""))){
            
            nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate).trim());
        
            // fill the gap before this position with the running total
            for (int number = nActPos;number<nDatePos;){
                // Buckets with no row of their own, from the last filled position up to this one,
                // get the current running total.
                reportData[0][number++] = Double.parseDouble(nTotal+"");
            }
        // The previous row's completions are saved here and subtracted below, so completions reach
        // the total one bucket after that row's new arrivals.
        int nTempProcessed = nProcessed;
        int nTempTerminated = nTerminated;
        int nTempAborted = nAborted;
        int nTempExpired = nExpired;
    
        strTemp = (queueLoadList.getVal("Processed"));
        if(strTemp.equals("")){
            nProcessed = 0;
        }
        else{
            // Processed is stored in the chart only when present; an empty value resets the count
            // to 0.
            reportData[1][nDatePos] = Double.parseDouble(strTemp);
            nProcessed = Integer.parseInt(strTemp);
        }
        strTemp = "";
        strTemp = (queueLoadList.getVal("ActiveUsers"));
        if(!strTemp.equals("")){
            reportData[2][nDatePos] = Double.parseDouble(strTemp);
        }
        strTemp = "";    
        strTemp = (queueLoadList.getVal("Terminated"));
        if(strTemp.equals("")){
            nTerminated = 0;
        }
        else{
            nTerminated = Integer.parseInt(strTemp);
        }
        strTemp = "";
        strTemp = (queueLoadList.getVal("Aborted"));
        if(strTemp.equals("")){
            nAborted = 0;
        }
        else{
            nAborted = Integer.parseInt(strTemp);
        }
        strTemp = "";
        strTemp = (queueLoadList.getVal("Expired"));
        if(strTemp.equals("")){
            nExpired = 0;
        }
        else{
            nExpired = Integer.parseInt(strTemp);
        }
        strTemp = "";
        strTemp = (queueLoadList.getVal("New"));
        if(strTemp.equals("")){
            nNew = 0;
        }
        else{
            nNew = Integer.parseInt(strTemp);
        }
            // Example: with a Total of 10, a first row with New 5 and Processed 3 gives 10+5-0 =
            // 15, and a second row with New 2 and Processed 1 gives 15+2-3 = 14.
            nTotal = nTotal + nNew - (nTempProcessed+nTempTerminated+nTempAborted+nTempExpired);
            reportData[0][nDatePos] = Double.parseDouble(nTotal+"");
        }
        // The next gap fill starts after this bucket; an unmatched row reuses the last matched
        // position.
        nActPos = nDatePos + 1;
        queueLoadList.skip(true);
    }
    // The last row's completions are subtracted after the loop, 14-1 = 13 in the example, and that
    // total fills every remaining bucket up to nSize.
    nTotal = nTotal - (nProcessed + nTerminated + nAborted + nExpired);
    while (nActPos < nSize){
        reportData[0][nActPos++] = Double.parseDouble(nTotal+"");
    }

    
    // converting the dates to display format
    
    String tempStr = request.getParameter("ReportType");
    
    if (tempStr.equalsIgnoreCase("D")){
        for(int number = 0; number < data[0].length; number++){
        // Daily labels are converted to display form through WFUtility.reverseDate with the
        // bundle.
        data[0][number] = WFUtility.reverseDate(data[0][number],genRSB);
        }
    }
    // get the legend according to report type
    if (tempStr.equalsIgnoreCase("D")){
        // Maps the report type to its period name from the bundle.
        tempStr = genRSB.getString("DAY");
    }
    else if (tempStr.equalsIgnoreCase("W")){
        tempStr = genRSB.getString("WEEK");
    }
    else if (tempStr.equalsIgnoreCase("M")){
        tempStr = genRSB.getString("MONTH");
    }
    else if (tempStr.equalsIgnoreCase("Q")){
        tempStr = genRSB.getString("QUARTER");
    }
    
    // image path depends on the session creation time
    
    String strImageName = genRSB.getString("QUEUELOAD");
    // The image name is the QUEUELOAD bundle value plus a random suffix from 0 to 99.
    String strGraphName = strImageName + ((int) (100 * Math.random())) + ".jpg";
    // deleteFiles gets the image name, the session creation time and the application path before
    // the new file path is built from the same values.
    WFUtility.deleteFiles(strImageName,String.valueOf(session.getCreationTime()),strApplicationPath);
    String strImagePath = WFUtility.getGraphPath(strGraphName,String.valueOf(session.getCreationTime()),strApplicationPath);
    String strTitle = genRSB.getString("QUEUE_LOAD");
    String xAxisTitle = genRSB.getString("DATE");
    String yAxisTitle = (" ");
    String[] header = {genRSB.getString("TOTAL_WORKITEMS"),genRSB.getString("WORKITEMS_PROCESSED"),genRSB.getString("ACTIVE_USERS")};
    
    // A width of -1 asks for automatic width, the height is 300, and the "D" flag pads the longest
    // label; reportData rows line up with the three header labels.
    drawClusteredBarChart(strImagePath,strTitle,xAxisTitle,yAxisTitle,data[0],header,reportData,null,null,null,null,-1,300,"D");
    
    // use a web path instead of the physical path of the server
    int pos = strImagePath.indexOf("charts");
    strImagePath=(new StringBuffer().append("/omniflow/").append(strImagePath.substring(pos,strImagePath.length()))).toString();

      out.write("\r\n\r\n<html dir=");
      // The dir attribute comes from the bundle, so right-to-left locales set it there.
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n");
      out.write("<head>\r\n");
      out.write("<title>");
      out.print(genRSB.getString("QUEUE_LOAD_HISTORY"));
      out.write("</title>\r\n");
      out.write("<meta name=\"GENERATOR\" content=\"Microsoft FrontPage 3.0\">\r\n");
      out.write("</head>\r\n");
      out.write("\r\n");
      out.write("<body topmargin=\"0\" leftmargin=\"0\">\r\n");
      out.write("\r\n");
      out.write("<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><img src=\"");
      out.print(strImagePath);
      out.write("\">\r\n");
      out.write("</p>\r\n");
      out.write("</body>\r\n");
      out.write("</html>\r\n");
      out.write("\t");
} catch (Throwable t) {
            // Any throwable clears the buffered output and goes to the error page set in
            // getPageContext.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // The page context is released whether or not the page succeeded.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
